/*
 * Wraps a list of AttributeTriple values together with an int mask. Equality, hashing and
 * matchesItems compare only the items, so two sequences that differ only in mask are equal.
 */
package encoding;

import java.util.ArrayList;
import java.util.List;

//this class is mutable from outside!!!

final class ItemSequence {
    private final List<AttributeTriple> items;

    private final int mask;

    ItemSequence(List<AttributeTriple> listOfElements, int mask) {
        // The caller's list is copied here, so later changes to it do not reach this sequence;
        // getItems, however, hands out this internal copy itself.
        this.items = new ArrayList<>(listOfElements);
        this.mask = mask;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemSequence)) {
            return false;
        } else {
            return items.equals(((ItemSequence) other).items);
        }
    }

    List<AttributeTriple> getItems() {
        return items;
    }

    int getMask() {
        return mask;
    }

    boolean matchesItems(List<AttributeTriple> listToCompare) {
        return items.equals(listToCompare);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return "{" + ' ' + items + ' ' + '}';
    }
}
