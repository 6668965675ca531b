// Stand-in for the MSA device-identifier SDK (miitmdid), written for this project (not served by any registry).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
