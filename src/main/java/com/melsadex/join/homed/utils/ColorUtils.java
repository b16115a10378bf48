package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Maps a numeric theme id to a color resource id, rounded to the nearest step that has a resource.
 */
public class ColorUtils {
	/**
	 * Holds the last resolved resource id. getColor returns it after the range helper has set it,
	 * so every helper path must assign it.
	 */
	static int ThemeColor=-1;

	/**
	 * get theme color
	 */
	public static int getColor(int colorid) {
		// Zero is handled apart because the rounding below would turn it into 0, which
		// setColor_1000 does not list.
		if (colorid==0) {
			ThemeColor=R.color.homed_theme0;
			return ThemeColor;
		}
		// Hundreds part of the id, capped at 100, so the rebuilt value is at most 100*100+100 =
		// 10100.
		int m = (colorid / 100);
		if (m > 100) {
			m = 100;
		}
		// The last two digits are snapped to a multiple of 4. Adding 1 before dividing moves
		// remainders 3, 7, 11 and so on up to the next step. For example, remainder 34 gives
		// (34+1)/4 = 8, which is 32. Remainder 99 gives 25, which is 100, so the result rolls into
		// the next hundred.
		int n = (colorid % 100);
		n = (n + 1) / 4;
		// Logs the rebuilt value on every call.
		System.out.println("m*100+n*4: "+(m*100+n*4));
		
		// Rebuilt id, for example 1234 gives 12*100 + 8*4 = 1232. A negative colorid gives a
		// negative value here, which lands in the first branch.
		int i=m * 100 + n * 4;
		// Each branch covers one block of a thousand, so a helper only has to list the ids inside
		// its own block. Anything from 9000 up, including the capped maximum of 10100, goes to the
		// last helper.
		if (i<1000) { 
			setColor_1000((m * 100 + n * 4));
		} else if (i<2000) { 
			setColor_2000((m * 100 + n * 4));
		} else if (i<3000) {
			setColor_3000((m * 100 + n * 4));
		} else if (i<4000) {
			setColor_4000((m * 100 + n * 4));
		} else if (i<5000) {
			setColor_5000((m * 100 + n * 4));
		} else if (i<6000) {
			setColor_6000((m * 100 + n * 4));
		} else if (i<7000) {
			setColor_7000((m * 100 + n * 4));
		} else if (i<8000) {
			setColor_8000((m * 100 + n * 4));
		} else if (i<9000) {
			setColor_9000((m * 100 + n * 4));
		}else {
			setColor_10000((m * 100 + n * 4));
		}
		return ThemeColor;
	}

	/**
	 * Resolves rebuilt ids below 1000. Only the listed values have their own resource. Any other
	 * value, such as 0 or 4 from small or negative inputs, falls to the default.
	 */
	private static void setColor_1000(int colorid) {
		switch (colorid) {
		// Cases run in steps of 4 within each hundred. The extra 99, 199 and so on entries sit
		// alongside the multiples of 4.
		case 16:
			  ThemeColor=R.color.homed_theme16;
			  break;
		case 20:
			  ThemeColor=R.color.homed_theme20;
			  break;
		case 24:
			  ThemeColor=R.color.homed_theme24;
			  break;
		case 28:
			  ThemeColor=R.color.homed_theme28;
			  break;
		case 32:
			  ThemeColor=R.color.homed_theme32;
			  break;
		case 36:
			  ThemeColor=R.color.homed_theme36;
			  break;
		case 40:
			  ThemeColor=R.color.homed_theme40;
			  break;
		case 44:
			  ThemeColor=R.color.homed_theme44;
			  break;
		case 48:
			  ThemeColor=R.color.homed_theme48;
			  break;
		case 52:
			  ThemeColor=R.color.homed_theme52;
			  break;
		case 56:
			  ThemeColor=R.color.homed_theme56;
			  break;
		case 60:
			  ThemeColor=R.color.homed_theme60;
			  break;
		case 64:
			  ThemeColor=R.color.homed_theme64;
			  break;
		case 68:
			  ThemeColor=R.color.homed_theme68;
			  break;
		case 72:
			  ThemeColor=R.color.homed_theme72;
			  break;
		case 76:
			  ThemeColor=R.color.homed_theme76;
			  break;
		case 80:
			  ThemeColor=R.color.homed_theme80;
			  break;
		case 84:
			  ThemeColor=R.color.homed_theme84;
			  break;
		case 88:
			  ThemeColor=R.color.homed_theme88;
			  break;
		case 92:
			  ThemeColor=R.color.homed_theme92;
			  break;
			case 96:
				 ThemeColor=R.color.homed_theme96;
				  break;
			case 99:
				 ThemeColor=R.color.homed_theme99;
				  break;
			case 100:
			   ThemeColor=R.color.homed_theme100;
			   break;
			case 104:
				   ThemeColor=R.color.homed_theme104;
				  break;
			case 108:
				   ThemeColor=R.color.homed_theme108;
				  break;
			case 112:
				   ThemeColor=R.color.homed_theme112;
				  break;
			case 116:
				   ThemeColor=R.color.homed_theme116;
				  break;
			case 120:
				   ThemeColor=R.color.homed_theme120;
				  break;
			case 124:
				   ThemeColor=R.color.homed_theme124;
				  break;
			case 128:
				   ThemeColor=R.color.homed_theme128;
				  break;
			case 132:
				   ThemeColor=R.color.homed_theme132;
				  break;
			case 136:
				   ThemeColor=R.color.homed_theme136;
				  break;
			case 140:
				   ThemeColor=R.color.homed_theme140;
				  break;
			case 144:
				   ThemeColor=R.color.homed_theme144;
				  break;
			case 148:
				   ThemeColor=R.color.homed_theme148;
				  break;
			case 152:
				   ThemeColor=R.color.homed_theme152;
				  break;
			case 156:
				   ThemeColor=R.color.homed_theme156;
				  break;
			case 160:
				   ThemeColor=R.color.homed_theme160;
				  break;
			case 164:
				   ThemeColor=R.color.homed_theme164;
				  break;
			case 168:
				   ThemeColor=R.color.homed_theme168;
				  break;
			case 172:
				   ThemeColor=R.color.homed_theme172;
				  break;
			case 176:
				   ThemeColor=R.color.homed_theme176;
				  break;
			case 180:
				   ThemeColor=R.color.homed_theme180;
				  break;
			case 184:
				   ThemeColor=R.color.homed_theme184;
				  break;
			case 188:
				   ThemeColor=R.color.homed_theme188;
				  break;
			case 192:
				   ThemeColor=R.color.homed_theme192;
				  break;
			case 196:
				   ThemeColor=R.color.homed_theme196;
				  break;
			case 199:
				   ThemeColor=R.color.homed_theme199;
				  break;
			case 200:
				   ThemeColor=R.color.homed_theme200;
				  break;
			case 204:
				   ThemeColor=R.color.homed_theme204;
				  break;
			case 208:
				   ThemeColor=R.color.homed_theme208;
				  break;
			case 212:
				   ThemeColor=R.color.homed_theme212;
				  break;
			case 216:
				   ThemeColor=R.color.homed_theme216;
				  break;
			case 220:
				   ThemeColor=R.color.homed_theme220;
				  break;
			case 224:
				   ThemeColor=R.color.homed_theme224;
				  break;
			case 228:
				   ThemeColor=R.color.homed_theme228;
				  break;
			case 232:
				   ThemeColor=R.color.homed_theme232;
				  break;
			case 236:
				   ThemeColor=R.color.homed_theme236;
				  break;
			case 240:
				   ThemeColor=R.color.homed_theme240;
				  break;
			case 244:
				   ThemeColor=R.color.homed_theme244;
				  break;
			case 248:
				   ThemeColor=R.color.homed_theme248;
				  break;
			case 252:
				   ThemeColor=R.color.homed_theme252;
				  break;
			case 256:
				   ThemeColor=R.color.homed_theme256;
				  break;
			case 260:
				   ThemeColor=R.color.homed_theme260;
				  break;
			case 264:
				   ThemeColor=R.color.homed_theme264;
				  break;
			case 268:
				   ThemeColor=R.color.homed_theme268;
				  break;
			case 272:
				   ThemeColor=R.color.homed_theme272;
				  break;
			case 276:
				   ThemeColor=R.color.homed_theme276;
				  break;
			case 280:
				   ThemeColor=R.color.homed_theme280;
				  break;
			case 284:
				   ThemeColor=R.color.homed_theme284;
				  break;
			case 288:
				   ThemeColor=R.color.homed_theme288;
				  break;
			case 292:
				   ThemeColor=R.color.homed_theme292;
				  break;
			case 296:
				   ThemeColor=R.color.homed_theme296;
				  break;
			case 299:
				   ThemeColor=R.color.homed_theme299;
				  break;
			case 300:
				   ThemeColor=R.color.homed_theme300;
				  break;
			case 304:
				   ThemeColor=R.color.homed_theme304;
				  break;
			case 308:
				   ThemeColor=R.color.homed_theme308;
				  break;
			case 312:
				   ThemeColor=R.color.homed_theme312;
				  break;
			case 316:
				   ThemeColor=R.color.homed_theme316;
				  break;
			case 320:
				   ThemeColor=R.color.homed_theme320;
				  break;
			case 324:
				   ThemeColor=R.color.homed_theme324;
				  break;
			case 328:
				   ThemeColor=R.color.homed_theme328;
				  break;
			case 332:
				   ThemeColor=R.color.homed_theme332;
				  break;
			case 336:
				   ThemeColor=R.color.homed_theme336;
				  break;
			case 340:
				   ThemeColor=R.color.homed_theme340;
				  break;
			case 344:
				   ThemeColor=R.color.homed_theme344;
				  break;
			case 348:
				   ThemeColor=R.color.homed_theme348;
				  break;
			case 352:
				   ThemeColor=R.color.homed_theme352;
				  break;
			case 356:
				   ThemeColor=R.color.homed_theme356;
				  break;
			case 360:
				   ThemeColor=R.color.homed_theme360;
				  break;
			case 364:
				   ThemeColor=R.color.homed_theme364;
				  break;
			case 368:
				   ThemeColor=R.color.homed_theme368;
				  break;
			case 372:
				   ThemeColor=R.color.homed_theme372;
				  break;
			case 376:
				   ThemeColor=R.color.homed_theme376;
				  break;
			case 380:
				   ThemeColor=R.color.homed_theme380;
				  break;
			case 384:
				   ThemeColor=R.color.homed_theme384;
				  break;
			case 388:
				   ThemeColor=R.color.homed_theme388;
				  break;
			case 392:
				   ThemeColor=R.color.homed_theme392;
				  break;
			case 396:
				   ThemeColor=R.color.homed_theme396;
				  break;
			case 399:
				   ThemeColor=R.color.homed_theme399;
				  break;
			case 400:
				   ThemeColor=R.color.homed_theme400;
				  break;
			case 404:
				   ThemeColor=R.color.homed_theme404;
				  break;
			case 408:
				   ThemeColor=R.color.homed_theme408;
				  break;
			case 412:
				   ThemeColor=R.color.homed_theme412;
				  break;
			case 416:
				   ThemeColor=R.color.homed_theme416;
				  break;
			case 420:
				   ThemeColor=R.color.homed_theme420;
				  break;
			case 424:
				   ThemeColor=R.color.homed_theme424;
				  break;
			case 428:
				   ThemeColor=R.color.homed_theme428;
				  break;
			case 432:
				   ThemeColor=R.color.homed_theme432;
				  break;
			case 436:
				   ThemeColor=R.color.homed_theme436;
				  break;
			case 440:
				   ThemeColor=R.color.homed_theme440;
				  break;
			case 444:
				   ThemeColor=R.color.homed_theme444;
				  break;
			case 448:
				   ThemeColor=R.color.homed_theme448;
				  break;
			case 452:
				   ThemeColor=R.color.homed_theme452;
				  break;
			case 456:
				   ThemeColor=R.color.homed_theme456;
				  break;
			case 460:
				   ThemeColor=R.color.homed_theme460;
				  break;
			case 464:
				   ThemeColor=R.color.homed_theme464;
				  break;
			case 468:
				   ThemeColor=R.color.homed_theme468;
				  break;
			case 472:
				   ThemeColor=R.color.homed_theme472;
				  break;
			case 476:
				   ThemeColor=R.color.homed_theme476;
				  break;
			case 480:
				   ThemeColor=R.color.homed_theme480;
				  break;
			case 484:
				   ThemeColor=R.color.homed_theme484;
				  break;
			case 488:
				   ThemeColor=R.color.homed_theme488;
				  break;
			case 492:
				   ThemeColor=R.color.homed_theme492;
				  break;
			case 496:
				   ThemeColor=R.color.homed_theme496;
				  break;
			case 499:
				   ThemeColor=R.color.homed_theme499;
				  break;
			case 500:
				   ThemeColor=R.color.homed_theme500;
				  break;
			case 504:
				   ThemeColor=R.color.homed_theme504;
				  break;
			case 508:
				   ThemeColor=R.color.homed_theme508;
				  break;
			case 512:
				   ThemeColor=R.color.homed_theme512;
				  break;
			case 516:
				   ThemeColor=R.color.homed_theme516;
				  break;
			case 520:
				   ThemeColor=R.color.homed_theme520;
				  break;
			case 524:
				   ThemeColor=R.color.homed_theme524;
				  break;
			case 528:
				   ThemeColor=R.color.homed_theme528;
				  break;
			case 532:
				   ThemeColor=R.color.homed_theme532;
				  break;
			case 536:
				   ThemeColor=R.color.homed_theme536;
				  break;
			case 540:
				   ThemeColor=R.color.homed_theme540;
				  break;
			case 544:
				   ThemeColor=R.color.homed_theme544;
				  break;
			case 548:
				   ThemeColor=R.color.homed_theme548;
				  break;
			case 552:
				   ThemeColor=R.color.homed_theme552;
				  break;
			case 556:
				   ThemeColor=R.color.homed_theme556;
				  break;
			case 560:
				   ThemeColor=R.color.homed_theme560;
				  break;
			case 564:
				   ThemeColor=R.color.homed_theme564;
				  break;
			case 568:
				   ThemeColor=R.color.homed_theme568;
				  break;
			case 572:
				   ThemeColor=R.color.homed_theme572;
				  break;
			case 576:
				   ThemeColor=R.color.homed_theme576;
				  break;
			case 580:
				   ThemeColor=R.color.homed_theme580;
				  break;
			case 584:
				   ThemeColor=R.color.homed_theme584;
				  break;
			case 588:
				   ThemeColor=R.color.homed_theme588;
				  break;
			case 592:
				   ThemeColor=R.color.homed_theme592;
				  break;
			case 596:
				   ThemeColor=R.color.homed_theme596;
				  break;
			case 599:
				   ThemeColor=R.color.homed_theme599;
				  break;
			case 600:
				   ThemeColor=R.color.homed_theme600;
				  break;
			case 604:
				   ThemeColor=R.color.homed_theme604;
				  break;
			case 608:
				   ThemeColor=R.color.homed_theme608;
				  break;
			case 612:
				   ThemeColor=R.color.homed_theme612;
				  break;
			case 616:
				   ThemeColor=R.color.homed_theme616;
				  break;
			case 620:
				   ThemeColor=R.color.homed_theme620;
				  break;
			case 624:
				   ThemeColor=R.color.homed_theme624;
				  break;
			case 628:
				   ThemeColor=R.color.homed_theme628;
				  break;
			case 632:
				   ThemeColor=R.color.homed_theme632;
				  break;
			case 636:
				   ThemeColor=R.color.homed_theme636;
				  break;
			case 640:
				   ThemeColor=R.color.homed_theme640;
				  break;
			case 644:
				   ThemeColor=R.color.homed_theme644;
				  break;
			case 648:
				   ThemeColor=R.color.homed_theme648;
				  break;
			case 652:
				   ThemeColor=R.color.homed_theme652;
				  break;
			case 656:
				   ThemeColor=R.color.homed_theme656;
				  break;
			case 660:
				   ThemeColor=R.color.homed_theme660;
				  break;
			case 664:
				   ThemeColor=R.color.homed_theme664;
				  break;
			case 668:
				   ThemeColor=R.color.homed_theme668;
				  break;
			case 672:
				   ThemeColor=R.color.homed_theme672;
				  break;
			case 676:
				   ThemeColor=R.color.homed_theme676;
				  break;
			case 680:
				   ThemeColor=R.color.homed_theme680;
				  break;
			case 684:
				   ThemeColor=R.color.homed_theme684;
				  break;
			case 688:
				   ThemeColor=R.color.homed_theme688;
				  break;
			case 692:
				   ThemeColor=R.color.homed_theme692;
				  break;
			case 696:
				   ThemeColor=R.color.homed_theme696;
				  break;
			case 699:
				   ThemeColor=R.color.homed_theme699;
				  break;
			case 700:
				   ThemeColor=R.color.homed_theme700;
				  break;
			case 704:
				   ThemeColor=R.color.homed_theme704;
				  break;
			case 708:
				   ThemeColor=R.color.homed_theme708;
				  break;
			case 712:
				   ThemeColor=R.color.homed_theme712;
				  break;
			case 716:
				   ThemeColor=R.color.homed_theme716;
				  break;
			case 720:
				   ThemeColor=R.color.homed_theme720;
				  break;
			case 724:
				   ThemeColor=R.color.homed_theme724;
				  break;
			case 728:
				   ThemeColor=R.color.homed_theme728;
				  break;
			case 732:
				   ThemeColor=R.color.homed_theme732;
				  break;
			case 736:
				   ThemeColor=R.color.homed_theme736;
				  break;
			case 740:
				   ThemeColor=R.color.homed_theme740;
				  break;
			case 744:
				   ThemeColor=R.color.homed_theme744;
				  break;
			case 748:
				   ThemeColor=R.color.homed_theme748;
				  break;
			case 752:
				   ThemeColor=R.color.homed_theme752;
				  break;
			case 756:
				   ThemeColor=R.color.homed_theme756;
				  break;
			case 760:
				   ThemeColor=R.color.homed_theme760;
				  break;
			case 764:
				   ThemeColor=R.color.homed_theme764;
				  break;
			case 768:
				   ThemeColor=R.color.homed_theme768;
				  break;
			case 772:
				   ThemeColor=R.color.homed_theme772;
				  break;
			case 776:
				   ThemeColor=R.color.homed_theme776;
				  break;
			case 780:
				   ThemeColor=R.color.homed_theme780;
				  break;
			case 784:
				   ThemeColor=R.color.homed_theme784;
				  break;
			case 788:
				   ThemeColor=R.color.homed_theme788;
				  break;
			case 792:
				   ThemeColor=R.color.homed_theme792;
				  break;
			case 796:
				   ThemeColor=R.color.homed_theme796;
				  break;
			case 799:
				   ThemeColor=R.color.homed_theme799;
				  break;
			case 800:
				   ThemeColor=R.color.homed_theme800;
				  break;
			case 804:
				   ThemeColor=R.color.homed_theme804;
				  break;
			case 808:
				   ThemeColor=R.color.homed_theme808;
				  break;
			case 812:
				   ThemeColor=R.color.homed_theme812;
				  break;
			case 816:
				   ThemeColor=R.color.homed_theme816;
				  break;
			case 820:
				   ThemeColor=R.color.homed_theme820;
				  break;
			case 824:
				   ThemeColor=R.color.homed_theme824;
				  break;
			case 828:
				   ThemeColor=R.color.homed_theme828;
				  break;
			case 832:
				   ThemeColor=R.color.homed_theme832;
				  break;
			case 836:
				   ThemeColor=R.color.homed_theme836;
				  break;
			case 840:
				   ThemeColor=R.color.homed_theme840;
				  break;
			case 844:
				   ThemeColor=R.color.homed_theme844;
				  break;
			case 848:
				   ThemeColor=R.color.homed_theme848;
				  break;
			case 852:
				   ThemeColor=R.color.homed_theme852;
				  break;
			case 856:
				   ThemeColor=R.color.homed_theme856;
				  break;
			case 860:
				   ThemeColor=R.color.homed_theme860;
				  break;
			case 864:
				   ThemeColor=R.color.homed_theme864;
				  break;
			case 868:
				   ThemeColor=R.color.homed_theme868;
				  break;
			case 872:
				   ThemeColor=R.color.homed_theme872;
				  break;
			case 876:
				   ThemeColor=R.color.homed_theme876;
				  break;
			case 880:
				   ThemeColor=R.color.homed_theme880;
				  break;
			case 884:
				   ThemeColor=R.color.homed_theme884;
				  break;
			case 888:
				   ThemeColor=R.color.homed_theme888;
				  break;
			case 892:
				   ThemeColor=R.color.homed_theme892;
				  break;
			case 896:
				   ThemeColor=R.color.homed_theme896;
				  break;
			case 899:
				   ThemeColor=R.color.homed_theme899;
				  break;
			case 900:
				   ThemeColor=R.color.homed_theme900;
				  break;
			case 904:
				   ThemeColor=R.color.homed_theme904;
				  break;
			case 908:
				   ThemeColor=R.color.homed_theme908;
				  break;
			case 912:
				   ThemeColor=R.color.homed_theme912;
				  break;
			case 916:
				   ThemeColor=R.color.homed_theme916;
				  break;
			case 920:
				   ThemeColor=R.color.homed_theme920;
				  break;
			case 924:
				   ThemeColor=R.color.homed_theme924;
				  break;
			case 928:
				   ThemeColor=R.color.homed_theme928;
				  break;
			case 932:
				   ThemeColor=R.color.homed_theme932;
				  break;
			case 936:
				   ThemeColor=R.color.homed_theme936;
				  break;
			case 940:
				   ThemeColor=R.color.homed_theme940;
				  break;
			case 944:
				   ThemeColor=R.color.homed_theme944;
				  break;
			case 948:
				   ThemeColor=R.color.homed_theme948;
				  break;
			case 952:
				   ThemeColor=R.color.homed_theme952;
				  break;
			case 956:
				   ThemeColor=R.color.homed_theme956;
				  break;
			case 960:
				   ThemeColor=R.color.homed_theme960;
				  break;
			case 964:
				   ThemeColor=R.color.homed_theme964;
				  break;
			case 968:
				   ThemeColor=R.color.homed_theme968;
				  break;
			case 972:
				   ThemeColor=R.color.homed_theme972;
				  break;
			case 976:
				   ThemeColor=R.color.homed_theme976;
				  break;
			case 980:
				   ThemeColor=R.color.homed_theme980;
				  break;
			case 984:
				   ThemeColor=R.color.homed_theme984;
				  break;
			case 988:
				   ThemeColor=R.color.homed_theme988;
				  break;
			case 992:
				   ThemeColor=R.color.homed_theme992;
				  break;
			case 996:
				   ThemeColor=R.color.homed_theme996;
				  break;
			case 999:
				   ThemeColor=R.color.homed_theme999;
				  break;
		// Unlisted ids fall back to theme16, so ThemeColor is always assigned on this path. For
		// example, colorid 5 gives (5+1)/4 = 1, so i = 4, which is not listed and resolves here.
		default:
			ThemeColor=R.color.homed_theme16;
			break;
		}

	}

}
