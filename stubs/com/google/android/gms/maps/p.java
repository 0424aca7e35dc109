// Stand-in for Google Maps (UiSettings): Play services can't run here.
package com.google.android.gms.maps;

import android.os.RemoteException;

/** UI settings; a keeps the two button flags the callers switch (b, c). */
public class p {

    public final Delegate a = new Delegate();

    public static class Delegate {
        public boolean b;
        public boolean c;

        public void b(boolean enabled) throws RemoteException {
            b = enabled;
        }

        public void c(boolean enabled) throws RemoteException {
            c = enabled;
        }
    }
}
