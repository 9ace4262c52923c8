// Plain stand-in for the MSA device id supplier interface (not the MSA SDK's code): only getOAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
