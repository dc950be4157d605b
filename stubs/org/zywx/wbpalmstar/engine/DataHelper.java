// Stand-in for the app engine's DataHelper (the engine is a host program that no registry serves).
package org.zywx.wbpalmstar.engine;

import com.google.gson.Gson;

public class DataHelper {
    public static Gson gson = new Gson();
}
