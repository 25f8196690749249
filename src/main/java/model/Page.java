package model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One page of a listing: its items, the page number and how many pages there are.
 */
@Getter
@Setter
public class Page<T> {
    private List<T> items;
    private int totalPages;
    /**
     * Plain setters; nothing checks page against totalPages.
     */
    private int page;
}
