// Plain stand-in for the MSA id listener interface (not the MSA SDK's code): only OnSupport.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
