/*
 * Content provider whose only customization is the provider name handed to ERSContentProvider.
 */
package com.ralrotix.zipinventory.helper;

import com.ralrotix.foundation.provider.ERSContentProvider;

public class ZIAContentProvider extends ERSContentProvider {

    @Override
    protected String providerName() {
        return "com.ralrotix.zipinventory";
    }
}
