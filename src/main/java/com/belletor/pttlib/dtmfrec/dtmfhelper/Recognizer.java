/*
 * Smooths the key guesses made frame by frame: the reported key changes only when the newest guess
 * fills at least three of the last four history slots.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import java.util.ArrayList;

public class Recognizer {

    ArrayList<Character> history;
    char acctualVaue;
    
    public Recognizer(){
        clear();
    }
    
    private void clear() {
          history = new ArrayList<Character>();
          acctualVaue = ' ';
    }

    public char getRecognizedKey(char c) {
        
        history.add(c);
        
        // The first four calls always return a blank.
        if(history.size() <= 4){
            return ' ';
        }
        
        history.remove(0);
        int similarCount = 0;
        for(Character character : history){
            similarCount += character.equals(c) ? 1 : 0;
        }
        
        // history now holds the latest four guesses, including c; for example A,A,x,A switches to
        // A, and any weaker run keeps the previous key.
        if(similarCount >= 3){
            acctualVaue = c;
        }
        
        return acctualVaue;
    }
    
    
}
