// Stand-in for the MSA device-identifier SDK (miitmdid), written for this project (not served by any registry).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
