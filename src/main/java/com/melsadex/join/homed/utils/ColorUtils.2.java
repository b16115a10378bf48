package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

public class ColorUtils {

	 /**
	  * Holds the selected R.color resource id, not a packed colour value. -1 means setColor_3000
	  * has not run yet. Once it has run, the field always holds a real resource id, because the
	  * switch has a default branch. The field is static, so one choice is shared by every caller
	  * in the process.
	  */
	 static int ThemeColor=-1;
 
	 
	/**
	 * Maps a numeric colour code to a colour resource id and stores it in ThemeColor instead of
	 * returning it. Callers must read the field after the call. Matching is exact: no rounding to
	 * the nearest listed code is done, so 2003 does not pick up the 2000 entry. Each call
	 * overwrites the previous choice. The field holds an R.color id, not an ARGB value, so it has
	 * to be resolved through Resources before it is used as a colour.
	 */
	private static void setColor_3000(int colorid) 
	{
		// The accepted codes run from 2000 to 2999. Within each hundred they step by 4 from xx00
		// to xx96, and each hundred also has an extra xx99 entry. For example, 2300, 2304, …, 2396
		// and 2399 all have cases, while 2397 and 2398 do not. A new code needs both its own case
		// and a matching homed_themeNNNN colour resource, or the class will not compile.
		switch(colorid)
		{
		case 2000:{ThemeColor=R.color.homed_theme2000;break;}
		case 2004:{ThemeColor=R.color.homed_theme2004;break;}
		case 2008:{ThemeColor=R.color.homed_theme2008;break;}
		case 2012:{ThemeColor=R.color.homed_theme2012;break;}
		case 2016:{ThemeColor=R.color.homed_theme2016;break;}
		case 2020:{ThemeColor=R.color.homed_theme2020;break;}
		case 2024:{ThemeColor=R.color.homed_theme2024;break;}
		case 2028:{ThemeColor=R.color.homed_theme2028;break;}
		case 2032:{ThemeColor=R.color.homed_theme2032;break;}
		case 2036:{ThemeColor=R.color.homed_theme2036;break;}
		case 2040:{ThemeColor=R.color.homed_theme2040;break;}
		case 2044:{ThemeColor=R.color.homed_theme2044;break;}
		case 2048:{ThemeColor=R.color.homed_theme2048;break;}
		case 2052:{ThemeColor=R.color.homed_theme2052;break;}
		case 2056:{ThemeColor=R.color.homed_theme2056;break;}
		case 2060:{ThemeColor=R.color.homed_theme2060;break;}
		case 2064:{ThemeColor=R.color.homed_theme2064;break;}
		case 2068:{ThemeColor=R.color.homed_theme2068;break;}
		case 2072:{ThemeColor=R.color.homed_theme2072;break;}
		case 2076:{ThemeColor=R.color.homed_theme2076;break;}
		case 2080:{ThemeColor=R.color.homed_theme2080;break;}
		case 2084:{ThemeColor=R.color.homed_theme2084;break;}
		case 2088:{ThemeColor=R.color.homed_theme2088;break;}
		case 2092:{ThemeColor=R.color.homed_theme2092;break;}
		case 2096:{ThemeColor=R.color.homed_theme2096;break;}
		// The 2099 entry breaks the step-of-4 pattern. Every later hundred keeps the same extra
		// xx99 slot, placed just before or after the xx00 entry.
		case 2099:{ThemeColor=R.color.homed_theme2099;break;}
		
		// From here the layout repeats per hundred: xx00 through xx96 in steps of 4, then xx99.
		// Case order does not affect matching, because each label is a distinct constant. The
		// grouping only keeps each hundred easy to scan.
		case 2100:{ThemeColor=R.color.homed_theme2100;break;}
		case 2104:{ThemeColor=R.color.homed_theme2104;break;}
		case 2108:{ThemeColor=R.color.homed_theme2108;break;}
		case 2112:{ThemeColor=R.color.homed_theme2112;break;}
		case 2116:{ThemeColor=R.color.homed_theme2116;break;}
		case 2120:{ThemeColor=R.color.homed_theme2120;break;}
		case 2124:{ThemeColor=R.color.homed_theme2124;break;}
		case 2128:{ThemeColor=R.color.homed_theme2128;break;}
		case 2132:{ThemeColor=R.color.homed_theme2132;break;}
		case 2136:{ThemeColor=R.color.homed_theme2136;break;}
		case 2140:{ThemeColor=R.color.homed_theme2140;break;}
		case 2144:{ThemeColor=R.color.homed_theme2144;break;}
		case 2148:{ThemeColor=R.color.homed_theme2148;break;}
		case 2152:{ThemeColor=R.color.homed_theme2152;break;}
		case 2156:{ThemeColor=R.color.homed_theme2156;break;}
		case 2160:{ThemeColor=R.color.homed_theme2160;break;}
		case 2164:{ThemeColor=R.color.homed_theme2164;break;}
		case 2168:{ThemeColor=R.color.homed_theme2168;break;}
		case 2172:{ThemeColor=R.color.homed_theme2172;break;}
		case 2176:{ThemeColor=R.color.homed_theme2176;break;}
		case 2180:{ThemeColor=R.color.homed_theme2180;break;}
		case 2184:{ThemeColor=R.color.homed_theme2184;break;}
		case 2188:{ThemeColor=R.color.homed_theme2188;break;}
		case 2192:{ThemeColor=R.color.homed_theme2192;break;}
		case 2196:{ThemeColor=R.color.homed_theme2196;break;}
		
		// Here the xx99 slot of the previous hundred is listed before xx00, while for 2099 it came
		// last in its group. Either placement works, because a switch matches labels regardless of
		// their order.
		case 2199:{ThemeColor=R.color.homed_theme2199;break;}
		case 2200:{ThemeColor=R.color.homed_theme2200;break;}
		case 2204:{ThemeColor=R.color.homed_theme2204;break;}
		case 2208:{ThemeColor=R.color.homed_theme2208;break;}
		case 2212:{ThemeColor=R.color.homed_theme2212;break;}
		case 2216:{ThemeColor=R.color.homed_theme2216;break;}
		case 2220:{ThemeColor=R.color.homed_theme2220;break;}
		case 2224:{ThemeColor=R.color.homed_theme2224;break;}
		case 2228:{ThemeColor=R.color.homed_theme2228;break;}
		case 2232:{ThemeColor=R.color.homed_theme2232;break;}
		case 2236:{ThemeColor=R.color.homed_theme2236;break;}
		case 2240:{ThemeColor=R.color.homed_theme2240;break;}
		case 2244:{ThemeColor=R.color.homed_theme2244;break;}
		case 2248:{ThemeColor=R.color.homed_theme2248;break;}
		case 2252:{ThemeColor=R.color.homed_theme2252;break;}
		case 2256:{ThemeColor=R.color.homed_theme2256;break;}
		case 2260:{ThemeColor=R.color.homed_theme2260;break;}
		case 2264:{ThemeColor=R.color.homed_theme2264;break;}
		case 2268:{ThemeColor=R.color.homed_theme2268;break;}
		case 2272:{ThemeColor=R.color.homed_theme2272;break;}
		case 2276:{ThemeColor=R.color.homed_theme2276;break;}
		case 2280:{ThemeColor=R.color.homed_theme2280;break;}
		case 2284:{ThemeColor=R.color.homed_theme2284;break;}
		case 2288:{ThemeColor=R.color.homed_theme2288;break;}
		case 2292:{ThemeColor=R.color.homed_theme2292;break;}
		case 2296:{ThemeColor=R.color.homed_theme2296;break;}
		case 2299:{ThemeColor=R.color.homed_theme2299;break;}
		
		case 2300:{ThemeColor=R.color.homed_theme2300;break;}
		case 2304:{ThemeColor=R.color.homed_theme2304;break;}
		case 2308:{ThemeColor=R.color.homed_theme2308;break;}
		case 2312:{ThemeColor=R.color.homed_theme2312;break;}
		case 2316:{ThemeColor=R.color.homed_theme2316;break;}
		case 2320:{ThemeColor=R.color.homed_theme2320;break;}
		case 2324:{ThemeColor=R.color.homed_theme2324;break;}
		case 2328:{ThemeColor=R.color.homed_theme2328;break;}
		case 2332:{ThemeColor=R.color.homed_theme2332;break;}
		case 2336:{ThemeColor=R.color.homed_theme2336;break;}
		case 2340:{ThemeColor=R.color.homed_theme2340;break;}
		case 2344:{ThemeColor=R.color.homed_theme2344;break;}
		case 2348:{ThemeColor=R.color.homed_theme2348;break;}
		case 2352:{ThemeColor=R.color.homed_theme2352;break;}
		case 2356:{ThemeColor=R.color.homed_theme2356;break;}
		case 2360:{ThemeColor=R.color.homed_theme2360;break;}
		case 2364:{ThemeColor=R.color.homed_theme2364;break;}
		case 2368:{ThemeColor=R.color.homed_theme2368;break;}
		case 2372:{ThemeColor=R.color.homed_theme2372;break;}
		case 2376:{ThemeColor=R.color.homed_theme2376;break;}
		case 2380:{ThemeColor=R.color.homed_theme2380;break;}
		case 2384:{ThemeColor=R.color.homed_theme2384;break;}
		case 2388:{ThemeColor=R.color.homed_theme2388;break;}
		case 2392:{ThemeColor=R.color.homed_theme2392;break;}
		case 2396:{ThemeColor=R.color.homed_theme2396;break;}
		
		case 2399:{ThemeColor=R.color.homed_theme2399;break;}
		case 2400:{ThemeColor=R.color.homed_theme2400;break;}
		case 2404:{ThemeColor=R.color.homed_theme2404;break;}
		case 2408:{ThemeColor=R.color.homed_theme2408;break;}
		case 2412:{ThemeColor=R.color.homed_theme2412;break;}
		case 2416:{ThemeColor=R.color.homed_theme2416;break;}
		case 2420:{ThemeColor=R.color.homed_theme2420;break;}
		case 2424:{ThemeColor=R.color.homed_theme2424;break;}
		case 2428:{ThemeColor=R.color.homed_theme2428;break;}
		case 2432:{ThemeColor=R.color.homed_theme2432;break;}
		case 2436:{ThemeColor=R.color.homed_theme2436;break;}
		case 2440:{ThemeColor=R.color.homed_theme2440;break;}
		case 2444:{ThemeColor=R.color.homed_theme2444;break;}
		case 2448:{ThemeColor=R.color.homed_theme2448;break;}
		case 2452:{ThemeColor=R.color.homed_theme2452;break;}
		case 2456:{ThemeColor=R.color.homed_theme2456;break;}
		case 2460:{ThemeColor=R.color.homed_theme2460;break;}
		case 2464:{ThemeColor=R.color.homed_theme2464;break;}
		case 2468:{ThemeColor=R.color.homed_theme2468;break;}
		case 2472:{ThemeColor=R.color.homed_theme2472;break;}
		case 2476:{ThemeColor=R.color.homed_theme2476;break;}
		case 2480:{ThemeColor=R.color.homed_theme2480;break;}
		case 2484:{ThemeColor=R.color.homed_theme2484;break;}
		case 2488:{ThemeColor=R.color.homed_theme2488;break;}
		case 2492:{ThemeColor=R.color.homed_theme2492;break;}
		case 2496:{ThemeColor=R.color.homed_theme2496;break;}
		
		case 2499:{ThemeColor=R.color.homed_theme2499;break;}
		case 2500:{ThemeColor=R.color.homed_theme2500;break;}
		case 2504:{ThemeColor=R.color.homed_theme2504;break;}
		case 2508:{ThemeColor=R.color.homed_theme2508;break;}
		case 2512:{ThemeColor=R.color.homed_theme2512;break;}
		case 2516:{ThemeColor=R.color.homed_theme2516;break;}
		case 2520:{ThemeColor=R.color.homed_theme2520;break;}
		case 2524:{ThemeColor=R.color.homed_theme2524;break;}
		case 2528:{ThemeColor=R.color.homed_theme2528;break;}
		case 2532:{ThemeColor=R.color.homed_theme2532;break;}
		case 2536:{ThemeColor=R.color.homed_theme2536;break;}
		case 2540:{ThemeColor=R.color.homed_theme2540;break;}
		case 2544:{ThemeColor=R.color.homed_theme2544;break;}
		case 2548:{ThemeColor=R.color.homed_theme2548;break;}
		case 2552:{ThemeColor=R.color.homed_theme2552;break;}
		case 2556:{ThemeColor=R.color.homed_theme2556;break;}
		case 2560:{ThemeColor=R.color.homed_theme2560;break;}
		case 2564:{ThemeColor=R.color.homed_theme2564;break;}
		case 2568:{ThemeColor=R.color.homed_theme2568;break;}
		case 2572:{ThemeColor=R.color.homed_theme2572;break;}
		case 2576:{ThemeColor=R.color.homed_theme2576;break;}
		case 2580:{ThemeColor=R.color.homed_theme2580;break;}
		case 2584:{ThemeColor=R.color.homed_theme2584;break;}
		case 2588:{ThemeColor=R.color.homed_theme2588;break;}
		case 2592:{ThemeColor=R.color.homed_theme2592;break;}
		case 2596:{ThemeColor=R.color.homed_theme2596;break;}
		
		case 2599:{ThemeColor=R.color.homed_theme2599;break;}
		case 2600:{ThemeColor=R.color.homed_theme2600;break;}
		case 2604:{ThemeColor=R.color.homed_theme2604;break;}
		case 2608:{ThemeColor=R.color.homed_theme2608;break;}
		case 2612:{ThemeColor=R.color.homed_theme2612;break;}
		case 2616:{ThemeColor=R.color.homed_theme2616;break;}
		case 2620:{ThemeColor=R.color.homed_theme2620;break;}
		case 2624:{ThemeColor=R.color.homed_theme2624;break;}
		case 2628:{ThemeColor=R.color.homed_theme2628;break;}
		case 2632:{ThemeColor=R.color.homed_theme2632;break;}
		case 2636:{ThemeColor=R.color.homed_theme2636;break;}
		case 2640:{ThemeColor=R.color.homed_theme2640;break;}
		case 2644:{ThemeColor=R.color.homed_theme2644;break;}
		case 2648:{ThemeColor=R.color.homed_theme2648;break;}
		case 2652:{ThemeColor=R.color.homed_theme2652;break;}
		case 2656:{ThemeColor=R.color.homed_theme2656;break;}
		case 2660:{ThemeColor=R.color.homed_theme2660;break;}
		case 2664:{ThemeColor=R.color.homed_theme2664;break;}
		case 2668:{ThemeColor=R.color.homed_theme2668;break;}
		case 2672:{ThemeColor=R.color.homed_theme2672;break;}
		case 2676:{ThemeColor=R.color.homed_theme2676;break;}
		case 2680:{ThemeColor=R.color.homed_theme2680;break;}
		case 2684:{ThemeColor=R.color.homed_theme2684;break;}
		case 2688:{ThemeColor=R.color.homed_theme2688;break;}
		case 2692:{ThemeColor=R.color.homed_theme2692;break;}
		case 2696:{ThemeColor=R.color.homed_theme2696;break;}
		
		case 2699:{ThemeColor=R.color.homed_theme2699;break;}
		case 2700:{ThemeColor=R.color.homed_theme2700;break;}
		case 2704:{ThemeColor=R.color.homed_theme2704;break;}
		case 2708:{ThemeColor=R.color.homed_theme2708;break;}
		case 2712:{ThemeColor=R.color.homed_theme2712;break;}
		case 2716:{ThemeColor=R.color.homed_theme2716;break;}
		case 2720:{ThemeColor=R.color.homed_theme2720;break;}
		case 2724:{ThemeColor=R.color.homed_theme2724;break;}
		case 2728:{ThemeColor=R.color.homed_theme2728;break;}
		case 2732:{ThemeColor=R.color.homed_theme2732;break;}
		case 2736:{ThemeColor=R.color.homed_theme2736;break;}
		case 2740:{ThemeColor=R.color.homed_theme2740;break;}
		case 2744:{ThemeColor=R.color.homed_theme2744;break;}
		case 2748:{ThemeColor=R.color.homed_theme2748;break;}
		case 2752:{ThemeColor=R.color.homed_theme2752;break;}
		case 2756:{ThemeColor=R.color.homed_theme2756;break;}
		case 2760:{ThemeColor=R.color.homed_theme2760;break;}
		case 2764:{ThemeColor=R.color.homed_theme2764;break;}
		case 2768:{ThemeColor=R.color.homed_theme2768;break;}
		case 2772:{ThemeColor=R.color.homed_theme2772;break;}
		case 2776:{ThemeColor=R.color.homed_theme2776;break;}
		case 2780:{ThemeColor=R.color.homed_theme2780;break;}
		case 2784:{ThemeColor=R.color.homed_theme2784;break;}
		case 2788:{ThemeColor=R.color.homed_theme2788;break;}
		case 2792:{ThemeColor=R.color.homed_theme2792;break;}
		case 2796:{ThemeColor=R.color.homed_theme2796;break;}
		
		case 2799:{ThemeColor=R.color.homed_theme2799;break;}
		case 2800:{ThemeColor=R.color.homed_theme2800;break;}
		case 2804:{ThemeColor=R.color.homed_theme2804;break;}
		case 2808:{ThemeColor=R.color.homed_theme2808;break;}
		case 2812:{ThemeColor=R.color.homed_theme2812;break;}
		case 2816:{ThemeColor=R.color.homed_theme2816;break;}
		case 2820:{ThemeColor=R.color.homed_theme2820;break;}
		case 2824:{ThemeColor=R.color.homed_theme2824;break;}
		case 2828:{ThemeColor=R.color.homed_theme2828;break;}
		case 2832:{ThemeColor=R.color.homed_theme2832;break;}
		case 2836:{ThemeColor=R.color.homed_theme2836;break;}
		case 2840:{ThemeColor=R.color.homed_theme2840;break;}
		case 2844:{ThemeColor=R.color.homed_theme2844;break;}
		case 2848:{ThemeColor=R.color.homed_theme2848;break;}
		case 2852:{ThemeColor=R.color.homed_theme2852;break;}
		case 2856:{ThemeColor=R.color.homed_theme2856;break;}
		case 2860:{ThemeColor=R.color.homed_theme2860;break;}
		case 2864:{ThemeColor=R.color.homed_theme2864;break;}
		case 2868:{ThemeColor=R.color.homed_theme2868;break;}
		case 2872:{ThemeColor=R.color.homed_theme2872;break;}
		case 2876:{ThemeColor=R.color.homed_theme2876;break;}
		case 2880:{ThemeColor=R.color.homed_theme2880;break;}
		case 2884:{ThemeColor=R.color.homed_theme2884;break;}
		case 2888:{ThemeColor=R.color.homed_theme2888;break;}
		case 2892:{ThemeColor=R.color.homed_theme2892;break;}
		case 2896:{ThemeColor=R.color.homed_theme2896;break;}
		
		case 2899:{ThemeColor=R.color.homed_theme2899;break;}
		case 2900:{ThemeColor=R.color.homed_theme2900;break;}
		case 2904:{ThemeColor=R.color.homed_theme2904;break;}
		case 2908:{ThemeColor=R.color.homed_theme2908;break;}
		case 2912:{ThemeColor=R.color.homed_theme2912;break;}
		case 2916:{ThemeColor=R.color.homed_theme2916;break;}
		case 2920:{ThemeColor=R.color.homed_theme2920;break;}
		case 2924:{ThemeColor=R.color.homed_theme2924;break;}
		case 2928:{ThemeColor=R.color.homed_theme2928;break;}
		case 2932:{ThemeColor=R.color.homed_theme2932;break;}
		case 2936:{ThemeColor=R.color.homed_theme2936;break;}
		case 2940:{ThemeColor=R.color.homed_theme2940;break;}
		case 2944:{ThemeColor=R.color.homed_theme2944;break;}
		case 2948:{ThemeColor=R.color.homed_theme2948;break;}
		case 2952:{ThemeColor=R.color.homed_theme2952;break;}
		case 2956:{ThemeColor=R.color.homed_theme2956;break;}
		case 2960:{ThemeColor=R.color.homed_theme2960;break;}
		case 2964:{ThemeColor=R.color.homed_theme2964;break;}
		case 2968:{ThemeColor=R.color.homed_theme2968;break;}
		case 2972:{ThemeColor=R.color.homed_theme2972;break;}
		case 2976:{ThemeColor=R.color.homed_theme2976;break;}
		case 2980:{ThemeColor=R.color.homed_theme2980;break;}
		case 2984:{ThemeColor=R.color.homed_theme2984;break;}
		case 2988:{ThemeColor=R.color.homed_theme2988;break;}
		case 2992:{ThemeColor=R.color.homed_theme2992;break;}
		case 2996:{ThemeColor=R.color.homed_theme2996;break;}
		
		// The highest code with its own entry. Anything above it, including 3000, goes to the
		// default branch.
		case 2999:{ThemeColor=R.color.homed_theme2999;break;}
		// Any code without its own case lands here, so ThemeColor is never left at -1 once this
		// method has run. That covers 0, negatives, codes above 2999, and in-range codes off the
		// step, such as 2001 or 2098. Callers get the homed_theme0 resource rather than an error,
		// so a mistyped code shows the fallback colour instead of failing.
		default:{
			ThemeColor=R.color.homed_theme0;
			break;
			}
			
		}
	}
	
}
