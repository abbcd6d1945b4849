// Stand-in for the Umeng social SDK's global settings.
package com.umeng.socialize;

public class Config {

    public static String REDIRECT_URL = "";
}
