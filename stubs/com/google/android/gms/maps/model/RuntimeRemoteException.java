// Stand-in for Google Maps (com.google.android.gms.maps.model): Play services can't run here.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** Unchecked wrapper of a RemoteException. */
public class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
