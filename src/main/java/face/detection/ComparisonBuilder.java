/*
 * Lets code outside the package build a Comparison, whose constructor is package-private. Each
 * call replaces the held comparison and returns this builder for chaining.
 */
package face.detection;

import lombok.Getter;
import model.Metadata;

public final class ComparisonBuilder {
    @Getter
    private Comparison comparison;

    public ComparisonBuilder withComparison(final Detection left, final Detection right, final Metadata info, final Float minValue, final Float maxValue) {
        this.comparison = new Comparison(left, right, info, minValue, maxValue);

        return this;
    }
}
