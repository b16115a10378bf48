/*
 * Applies one of the page-indicator themes based on the global Config.currentTheme value when the
 * activity is created.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;

import com.melsadex.join.homed.Config;

public class BasePageIndicatorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values 1 to 13 each pick the matching numbered style, so 5 gives
        // Theme_PageIndicatorDefaults5. Any other value, such as 0 or 14, falls back to the
        // unnumbered default style.
        switch (Config.currentTheme) {
			case 1:
	        	setTheme(R.style.Theme_PageIndicatorDefaults1);
	    		break;
	    	case 2:
	        	setTheme(R.style.Theme_PageIndicatorDefaults2);
	    		break;
	    	case 3:
	        	setTheme(R.style.Theme_PageIndicatorDefaults3);
	    		break;
	    	case 4:
	        	setTheme(R.style.Theme_PageIndicatorDefaults4);
	    		break;
	    	case 5:
	        	setTheme(R.style.Theme_PageIndicatorDefaults5);
	    		break;
	    	case 6:
	        	setTheme(R.style.Theme_PageIndicatorDefaults6);
	    		break;
	    	case 7:
	        	setTheme(R.style.Theme_PageIndicatorDefaults7);
	    		break;
	    	case 8:
	        	setTheme(R.style.Theme_PageIndicatorDefaults8);
	    		break;
	    	case 9:
	        	setTheme(R.style.Theme_PageIndicatorDefaults9);
	    		break;
	    	case 10:
	        	setTheme(R.style.Theme_PageIndicatorDefaults10);
	    		break;
	    	case 11:
	        	setTheme(R.style.Theme_PageIndicatorDefaults11);
	    		break;
	    	case 12:
	        	setTheme(R.style.Theme_PageIndicatorDefaults12);
	    		break;
	    	case 13:
	        	setTheme(R.style.Theme_PageIndicatorDefaults13);
	    		break;
	    	default:
	        	setTheme(R.style.Theme_PageIndicatorDefaults);
	    		break;
		}
    }
}
