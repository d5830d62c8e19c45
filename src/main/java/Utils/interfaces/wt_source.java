/*
 * Declares three getters, which return a WT, a WTStage and a WTCamera.
 */
package Utils.interfaces;

import oblario.webdriver.WT;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTStage;

public interface wt_source {
        public WT getWt();
        public WTStage getStage();
        public WTCamera getCamera();

        
}
