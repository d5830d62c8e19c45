/*
 * Declares an fxManager_t lookup by path, and a boolean-returning getFx that takes an fxReceiver_i
 * and a name.
 */
package Utils.interfaces;

import Utils.FX.fxManager_t;
import Utils.FX.fxReceiver_i;

public interface fxm_source {
		public fxManager_t getFxm(String path);
		public boolean getFx(fxReceiver_i r,String name);
}
