/*
 * Keeps a map from key character to button, so the whole keypad can be enabled or disabled at once
 * and a single key shown as pressed.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.widget.Button;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NumericKeyboard {
    
    private final Map<Character, Button> buttons = new HashMap<Character, Button>();

    /**
     * Adding the same character again replaces the button stored for it earlier.
     */
    public void add(char value, Button button){
        buttons.put(value, button);
    }
    
    public void setEnabled(boolean enable){
        for(Entry<Character, Button> e : buttons.entrySet()){
            e.getValue().setEnabled(enable);
        }
    }
    
    /**
     * Every button is updated, so passing null or an unmapped character releases all of them.
     */
    public void setActive(Character c){
        for(Iterator<Entry<Character, Button>> it = buttons.entrySet().iterator(); it.hasNext();){
            Entry<Character, Button> e = it.next();
            e.getValue().setPressed(e.getKey().equals(c));
        }
    }
    
}
