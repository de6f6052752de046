// Stand-in for the Cocos engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (the game's side,
// not in this tree): there is no JS engine here, so evalString prints the JS it is given, one
// script a line, on standard output.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        // Only prints in this stub, where the engine's native evalString runs the script.
        System.out.println(value);
        System.out.flush();
        return 0;
    }
}
