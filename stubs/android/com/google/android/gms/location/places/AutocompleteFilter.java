// Stand-in for Google Play services: the places AutocompleteFilter (not kept: there is no search here).
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_ADDRESS = 2;

    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
