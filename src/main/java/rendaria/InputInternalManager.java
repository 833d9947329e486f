/*
 * Stores text values and image paths by input name and lets listeners register and unregister;
 * listeners receive the name of the input whose text or image changed. Only the text keys can be
 * listed.
 */
package rendaria;

import java.util.Set;

public interface InputInternalManager {
    
    void setInputTextValue(String str,
            
            String value);
    
    void removeListener(InputInternalListener inputInternalListener);
    
    String getInputTextValue(String str);
    
    String getInputImagePath(String str);
    
    void addListener(InputInternalListener inputInternalListener);
    
    void setInputImagePath(String str,
            
            String value);
    
    Set<String> getInputTextKeys();
    
    public interface InputInternalListener {
        
        void onImageChanged(String inputName);
        
        void onTextChanged(String inputName);
        
    }
    
}
