package rendaria;

import java.util.Set;

/**
 * Stores named text and image inputs and notifies registered listeners when they change.
 */
public interface InputInternalManager {
    
    void setInputText(String str,
            
            String value);
    
    void removeChangeListener(InputInternalListener inputInternalListener);
    
    String getInputTextValue(String str);
    
    String getInputImagePath(String str);
    
    void addChangeListener(InputInternalListener inputInternalListener);
    
    void setInputImage(String str,
            
            String value);
    
    Set<String> getInputNames();
    
    /**
     * Callbacks receive the name of the input whose value changed.
     */
    public interface InputInternalListener {
        
        void onImageChanged(String inputName);
        
        void onTextChanged(String inputName);
        
    }
    
}
