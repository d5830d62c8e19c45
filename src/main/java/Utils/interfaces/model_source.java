/*
 * Declares a WTModel lookup that takes a WT, a name, a file path and a DLL file.
 */
package Utils.interfaces;

import oblario.webdriver.WT;
import oblario.webdriver.WTModel;

public interface model_source   {
        public WTModel getModel(WT wt,String name,String filePath,String dllFile);
}
