/*
 * Turns an integer color code into the int held by one of the homed_theme fields of R.color.
 * getColor splits the code into a hundreds part and a two-digit remainder, and snaps the remainder
 * to a multiple of four. It then picks a branch by the thousands range of the snapped value. That
 * value goes either to a switch over fixed R.color fields or to a lookup of the field by name
 * through reflection. The helpers return nothing: each writes its answer into the static field
 * ThemeColor, which getColor returns right after the helper call. Snapped values matching no case
 * or field fall back to homed_theme16 below 1000 and to homed_theme0 from 1000 up.
 */
package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Has only static members, so no instance is ever needed. Every caller of getColor reads and
 * writes the same ThemeColor slot, and the helpers below exist only to fill that slot for
 * getColor.
 */
public class ColorUtils {
	/**
	 * Result slot shared by every method here: each setter stores its chosen R.color value in it,
	 * and getColor returns it. It starts at -1 and keeps that value only until the first getColor
	 * call, because every path through getColor assigns it before returning. It has default
	 * access, so other classes in the same package can also read it directly. They then see
	 * whatever the most recent call chose.
	 */
	static int ThemeColor=-1;

	/**
	 * get theme color
	 */
	public static int getColor(int colorid) {
		// Zero is answered before any arithmetic and gives homed_theme0. Without this early exit,
		// 0 would become the snapped value 0 and go to setColor_1000. There it matches no case and
		// gets that method's default, homed_theme16, instead of homed_theme0.
		if (colorid==0) {
			ThemeColor=R.color.homed_theme0;
			return ThemeColor;
		}
		// Hundreds part of the code. Java integer division truncates toward zero, so 1234 gives 12
		// and -250 gives -2, not -3. Negative codes therefore keep a negative hundreds part here
		// and a negative remainder below.
		int m = (colorid / 100);
		// Caps the hundreds part at 100, so the snapped value can never exceed 100 * 100 + 25 * 4
		// = 10100. For 12345 the hundreds part 123 becomes 100; with remainder 45 and count 11,
		// the snapped value is 10044, which the final else branch sends to the by-name lookup.
		// There is no lower cap, so negative hundreds parts pass through unchanged.
		if (m > 100) {
			m = 100;
		}
		// Last two digits, 0 to 99 for a positive code. The % operator takes the sign of the
		// dividend, so -250 gives -50 here and the value stays tied to the negative hundreds part
		// above.
		int n = (colorid % 100);
		// Count of fours in the remainder plus one; the remainder is then replaced by four times
		// this count. Remainders 4k-1 to 4k+2 share the count k, so 15, 16, 17 and 18 all give 4,
		// which stands for 16. Remainders 0 to 2 give 0. 99 gives 25, whose 100 carries the code
		// into the next hundred. For -50 the sum -49 divides to -12, again truncated toward zero.
		n = (n + 1) / 4;
		// Writes the snapped value to standard output on every call with a non-zero code, before
		// any lookup runs. It is the same expression that the next line stores in i, so the
		// printed number is the one the branches below test.
		System.out.println("m*100+n*4: "+(m*100+n*4));
		
		// Snapped value that picks the branch and names the resource. 1234 becomes 1200 + 8 * 4 =
		// 1232. 199 becomes 100 + 25 * 4 = 200, one hundred higher. 999 becomes 900 + 100 = 1000
		// and so leaves the below-1000 range. The cap keeps it at most 10100, and for a negative
		// code it is never below the code itself, so the sum cannot overflow an int.
		int i=m * 100 + n * 4;
		// The range tests run in ascending order, so each branch needs only its upper bound; lower
		// values were taken by earlier branches. This first branch takes every snapped value under
		// 1000, negatives included. For example, -250 snaps to -200 + (-12) * 4 = -248, matches no
		// case in setColor_1000, and ends as homed_theme16.
		if (i<1000) { 
			// Passes the same value held in i. Like every branch here, it relies on the helper
			// writing ThemeColor, which getColor returns once the chain is done.
			setColor_1000((m * 100 + n * 4));
		} else if (i<2000) { 
			// 1000 to 1999 have no switch and are looked up by field name. 1234 snaps to 1232 and
			// reads homed_theme1232 if R.color declares it, otherwise homed_theme0. Code 999 also
			// arrives here, because its carry makes it 1000.
			setColorByName((m * 100 + n * 4));
		} else if (i<3000) {
			// 2000 to 2999 go to the fixed switch in setColor_3000. 2517 has hundreds part 25,
			// remainder 17 and count 18 / 4 = 4, so it snaps to 2516 and selects homed_theme2516.
			// 1999 carries up to 2000 and lands here too.
			setColor_3000((m * 100 + n * 4));
		} else if (i<4000) {
			// 3000 to 3999 use the switch in setColor_4000. 3998 has remainder 98 and count 99 / 4
			// = 24, so it snaps to 3996, the last multiple of four in that hundred.
			setColor_4000((m * 100 + n * 4));
		} else if (i<5000) {
			// 4000 to 4999 again go by name. 4070 has remainder 70 and count 71 / 4 = 17, so it
			// snaps to 4068 and reads homed_theme4068 if that field exists, else homed_theme0.
			setColorByName((m * 100 + n * 4));
		} else if (i<6000) {
			// 5000 to 5999 use the switch in setColor_6000. 5999 does not reach it: its remainder
			// 99 snaps to 100, which makes 6000, and the next branch looks that value up by name.
			setColor_6000((m * 100 + n * 4));
		} else if (i<7000) {
			// 6000 to 6999 look the field up by name. 6543 has remainder 43 and count 44 / 4 = 11,
			// so it asks for homed_theme6544.
			setColorByName((m * 100 + n * 4));
		} else if (i<8000) {
			// 7000 to 7999 also go by name. 7001 and 7002 snap down to 7000, while 7003 has count
			// 4 / 4 = 1 and snaps up to 7004.
			setColorByName((m * 100 + n * 4));
		} else if (i<9000) {
			// 8000 to 8999 also go by name. 8099 has count 100 / 4 = 25, carries into 8100, and
			// asks for homed_theme8100.
			setColorByName((m * 100 + n * 4));
		}else {
			// Everything from 9000 up, which after the cap ends at 10100. Codes far beyond that,
			// such as Integer.MAX_VALUE, clamp to hundreds part 100 and keep only their remainder.
			// Here the remainder 47 gives count 12 and the value 10048.
			setColorByName((m * 100 + n * 4));
		}
		// Each branch above calls a helper that assigns ThemeColor on its normal paths. This
		// returns the value chosen during this call rather than one left over from an earlier
		// call.
		return ThemeColor;
	}

	/**
	 * Looks up the homed_theme resource named after the id; ids without one get homed_theme0.
	 */
	private static void setColorByName(int colorid) {
		// Reached only from getColor, with snapped values of 1000 or more. The field name built
		// here therefore never carries a minus sign.
		try {
			// getField finds a public field of R.color by its exact name, and getInt(null) reads
			// it as a static int. For 1232 the name is homed_theme1232. No rounding or range check
			// happens here, so the field name must match the snapped value digit for digit.
			ThemeColor = R.color.class.getField("homed_theme" + colorid).getInt(null);
		} catch (Exception e) {
			// Any Exception is swallowed and replaced by homed_theme0. This covers a missing field
			// (NoSuchFieldException), a field that cannot be read as an int, or refused access.
			// ThemeColor still gets a value when the lookup fails, and getColor needs no try block
			// of its own.
			ThemeColor = R.color.homed_theme0;
		}
	}

	/**
	 * Fixed mapping for snapped values below 1000, negatives included. Unlike the other switches,
	 * its default is homed_theme16 rather than homed_theme0. Small or negative codes that match no
	 * case therefore get the same resource as case 16.
	 */
	private static void setColor_1000(int colorid) {
		// Matching is by exact value. getColor passes the hundreds part plus a remainder snapped
		// to a multiple of four, so each case whose last two digits are d is reached from codes
		// d-1 through d+2 in the same hundred. For example, case 20 is reached from 19, 20, 21 and
		// 22.
		switch (colorid) {
		// Lowest case. Codes 15 to 18 reach it. Codes 1 to 14 snap to 0, 4, 8 or 12, which have no
		// case and fall to the default, itself homed_theme16.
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
			// Codes 95 to 98 snap to 96 here. Code 99 has count 25 and carries past this case to
			// the 100 case below.
			case 96:
				 ThemeColor=R.color.homed_theme96;
				  break;
			case 99:
				 ThemeColor=R.color.homed_theme99;
				  break;
			// Reached from codes 99 through 102. For 99, hundreds part 0 plus 25 * 4 gives 100;
			// for 100, 101 and 102, hundreds part 1 plus count 0 gives 100.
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
			// A hundred boundary again: 199 carries up to 200, and 200 to 202 stay on it. 203 has
			// count 1 and moves on to 204.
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
			// 317 has remainder 17 and count 18 / 4 = 4, so it snaps to 316 here, and 318 does the
			// same. 319 has count 20 / 4 = 5 and moves to 320.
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
			// Codes 399 to 402 all meet here. Code 403 has count 4 / 4 = 1 and goes to 404
			// instead.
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
			// 457 has remainder 57 and count 58 / 4 = 14, so it snaps to 456 and ends on this
			// case, as do 455, 456 and 458.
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
			// The 500s keep the four-step spacing of every hundred above: the cases run 500, 504
			// and so on up to 596, and codes 499 to 502 reach this first one.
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
			// 650 has remainder 50 and count 51 / 4 = 12, so it snaps to 648. 647, 648 and 649
			// give the same.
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
			// Codes 699 through 702 end here: 699 by carrying its 99 up to the next hundred, and
			// the other three with count 0 in hundred 7.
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
			// 888 keeps its own value: remainder 88 gives count 89 / 4 = 22, and 22 * 4 = 88. 887,
			// 889 and 890 also snap to 888.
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
			// Codes 899 to 902 give 900. This hundred is the last one handled by this switch.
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
			// Codes 995 to 998 give 996. Code 999 carries to 1000, so getColor sends it to the
			// by-name lookup rather than to this method.
			case 996:
				   ThemeColor=R.color.homed_theme996;
				  break;
			case 999:
				   ThemeColor=R.color.homed_theme999;
				  break;
		// Taken, for example, by snapped values 0, 4, 8 and 12 and by any negative value. It
		// yields homed_theme16, the same resource as case 16, not the homed_theme0 used by the
		// other fallbacks.
		default:
			ThemeColor=R.color.homed_theme16;
			break;
		}

	}

	/**
	 * Fixed mapping for snapped values 2000 to 2999, which getColor sends here. Each case body is
	 * wrapped in its own braces; that only opens a block scope and does not change matching or the
	 * break. Values without a case become homed_theme0.
	 */
	private static void setColor_3000(int colorid) 
	{
		// Exact match on the snapped value. For example, 2001 and 2002 arrive as 2000, and 2517
		// arrives as 2516.
		switch(colorid)
		{
		// First case of the range. Codes 2000, 2001 and 2002 land here. 1999 does too, because its
		// remainder 99 carries it up to 2000, so getColor picks this method rather than the
		// by-name lookup used for the 1000s.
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
		case 2099:{ThemeColor=R.color.homed_theme2099;break;}
		
		// 2099 carries here, and 2100 to 2102 arrive with count 0. 2103 has count 1 and moves on
		// to 2104.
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
		// 2250 has remainder 50 and count 51 / 4 = 12, so it snaps to 2248 and selects this case.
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
		// 2333 has remainder 33 and count 34 / 4 = 8, so it snaps to 2332. 2334 and 2335 also snap
		// here.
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
		// Codes 2399 to 2402 reach this case: the first by carry, the others with count 0.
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
		// 2555 rounds up: count 56 / 4 = 14 gives 2556. 2553 and 2554 have count 13 and stay on
		// 2552.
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
		// Codes 2599 to 2602 reach this case, following the same pattern at every hundred.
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
		// 2890 has remainder 90 and count 91 / 4 = 22, so it arrives as 2888.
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
		// Codes 2995 to 2998 give 2996. 2999 carries to 3000 and is handled by setColor_4000.
		case 2996:{ThemeColor=R.color.homed_theme2996;break;}
		
		case 2999:{ThemeColor=R.color.homed_theme2999;break;}
		// Values without a case get homed_theme0 here, not the homed_theme16 default used for
		// values below 1000.
		default:{
			ThemeColor=R.color.homed_theme0;
			break;
			}
			
		}
	}

    /*
     * Maps a color code in the 3000 to 3999 range to its theme color resource;
     * any other code falls back to the default theme color.
     */
    private static void setColor_4000(int colorid) {
        // Exact match on the snapped value from getColor. 3001 and 3002 arrive as 3000, and 3998
        // arrives as 3996.
        switch (colorid) {
            // 2999 also ends here, since its remainder 99 carries it up to 3000 in getColor.
            case 3000:
                ThemeColor = R.color.homed_theme3000;
                break;
            case 3004:
                ThemeColor = R.color.homed_theme3004;
                break;
            case 3008:
                ThemeColor = R.color.homed_theme3008;
                break;
            case 3012:
                ThemeColor = R.color.homed_theme3012;
                break;
            case 3016:
                ThemeColor = R.color.homed_theme3016;
                break;
            case 3020:
                ThemeColor = R.color.homed_theme3020;
                break;
            case 3024:
                ThemeColor = R.color.homed_theme3024;
                break;
            case 3028:
                ThemeColor = R.color.homed_theme3028;
                break;
            case 3032:
                ThemeColor = R.color.homed_theme3032;
                break;
            case 3036:
                ThemeColor = R.color.homed_theme3036;
                break;
            case 3040:
                ThemeColor = R.color.homed_theme3040;
                break;
            case 3044:
                ThemeColor = R.color.homed_theme3044;
                break;
            case 3048:
                ThemeColor = R.color.homed_theme3048;
                break;
            case 3052:
                ThemeColor = R.color.homed_theme3052;
                break;
            case 3056:
                ThemeColor = R.color.homed_theme3056;
                break;
            case 3060:
                ThemeColor = R.color.homed_theme3060;
                break;
            case 3064:
                ThemeColor = R.color.homed_theme3064;
                break;
            case 3068:
                ThemeColor = R.color.homed_theme3068;
                break;
            case 3072:
                ThemeColor = R.color.homed_theme3072;
                break;
            case 3076:
                ThemeColor = R.color.homed_theme3076;
                break;
            case 3080:
                ThemeColor = R.color.homed_theme3080;
                break;
            case 3084:
                ThemeColor = R.color.homed_theme3084;
                break;
            case 3088:
                ThemeColor = R.color.homed_theme3088;
                break;
            case 3092:
                ThemeColor = R.color.homed_theme3092;
                break;
            case 3096:
                ThemeColor = R.color.homed_theme3096;
                break;
            case 3099:
                ThemeColor = R.color.homed_theme3099;
                break;
            case 3100:
                ThemeColor = R.color.homed_theme3100;
                break;
            case 3104:
                ThemeColor = R.color.homed_theme3104;
                break;
            case 3108:
                ThemeColor = R.color.homed_theme3108;
                break;
            case 3112:
                ThemeColor = R.color.homed_theme3112;
                break;
            case 3116:
                ThemeColor = R.color.homed_theme3116;
                break;
            case 3120:
                ThemeColor = R.color.homed_theme3120;
                break;
            case 3124:
                ThemeColor = R.color.homed_theme3124;
                break;
            case 3128:
                ThemeColor = R.color.homed_theme3128;
                break;
            case 3132:
                ThemeColor = R.color.homed_theme3132;
                break;
            case 3136:
                ThemeColor = R.color.homed_theme3136;
                break;
            case 3140:
                ThemeColor = R.color.homed_theme3140;
                break;
            case 3144:
                ThemeColor = R.color.homed_theme3144;
                break;
            case 3148:
                ThemeColor = R.color.homed_theme3148;
                break;
            case 3152:
                ThemeColor = R.color.homed_theme3152;
                break;
            case 3156:
                ThemeColor = R.color.homed_theme3156;
                break;
            case 3160:
                ThemeColor = R.color.homed_theme3160;
                break;
            case 3164:
                ThemeColor = R.color.homed_theme3164;
                break;
            case 3168:
                ThemeColor = R.color.homed_theme3168;
                break;
            case 3172:
                ThemeColor = R.color.homed_theme3172;
                break;
            case 3176:
                ThemeColor = R.color.homed_theme3176;
                break;
            case 3180:
                ThemeColor = R.color.homed_theme3180;
                break;
            case 3184:
                ThemeColor = R.color.homed_theme3184;
                break;
            case 3188:
                ThemeColor = R.color.homed_theme3188;
                break;
            case 3192:
                ThemeColor = R.color.homed_theme3192;
                break;
            case 3196:
                ThemeColor = R.color.homed_theme3196;
                break;
            case 3199:
                ThemeColor = R.color.homed_theme3199;
                break;
            case 3200:
                ThemeColor = R.color.homed_theme3200;
                break;
            case 3204:
                ThemeColor = R.color.homed_theme3204;
                break;
            case 3208:
                ThemeColor = R.color.homed_theme3208;
                break;
            case 3212:
                ThemeColor = R.color.homed_theme3212;
                break;
            // 3218 has remainder 18 and count 19 / 4 = 4, so it arrives as 3216.
            case 3216:
                ThemeColor = R.color.homed_theme3216;
                break;
            case 3220:
                ThemeColor = R.color.homed_theme3220;
                break;
            case 3224:
                ThemeColor = R.color.homed_theme3224;
                break;
            case 3228:
                ThemeColor = R.color.homed_theme3228;
                break;
            case 3232:
                ThemeColor = R.color.homed_theme3232;
                break;
            case 3236:
                ThemeColor = R.color.homed_theme3236;
                break;
            case 3240:
                ThemeColor = R.color.homed_theme3240;
                break;
            case 3244:
                ThemeColor = R.color.homed_theme3244;
                break;
            case 3248:
                ThemeColor = R.color.homed_theme3248;
                break;
            case 3252:
                ThemeColor = R.color.homed_theme3252;
                break;
            case 3256:
                ThemeColor = R.color.homed_theme3256;
                break;
            case 3260:
                ThemeColor = R.color.homed_theme3260;
                break;
            case 3264:
                ThemeColor = R.color.homed_theme3264;
                break;
            case 3268:
                ThemeColor = R.color.homed_theme3268;
                break;
            case 3272:
                ThemeColor = R.color.homed_theme3272;
                break;
            case 3276:
                ThemeColor = R.color.homed_theme3276;
                break;
            case 3280:
                ThemeColor = R.color.homed_theme3280;
                break;
            case 3284:
                ThemeColor = R.color.homed_theme3284;
                break;
            case 3288:
                ThemeColor = R.color.homed_theme3288;
                break;
            case 3292:
                ThemeColor = R.color.homed_theme3292;
                break;
            case 3296:
                ThemeColor = R.color.homed_theme3296;
                break;
            case 3299:
                ThemeColor = R.color.homed_theme3299;
                break;
            case 3300:
                ThemeColor = R.color.homed_theme3300;
                break;
            case 3304:
                ThemeColor = R.color.homed_theme3304;
                break;
            case 3308:
                ThemeColor = R.color.homed_theme3308;
                break;
            case 3312:
                ThemeColor = R.color.homed_theme3312;
                break;
            case 3316:
                ThemeColor = R.color.homed_theme3316;
                break;
            case 3320:
                ThemeColor = R.color.homed_theme3320;
                break;
            case 3324:
                ThemeColor = R.color.homed_theme3324;
                break;
            case 3328:
                ThemeColor = R.color.homed_theme3328;
                break;
            case 3332:
                ThemeColor = R.color.homed_theme3332;
                break;
            case 3336:
                ThemeColor = R.color.homed_theme3336;
                break;
            case 3340:
                ThemeColor = R.color.homed_theme3340;
                break;
            case 3344:
                ThemeColor = R.color.homed_theme3344;
                break;
            case 3348:
                ThemeColor = R.color.homed_theme3348;
                break;
            case 3352:
                ThemeColor = R.color.homed_theme3352;
                break;
            case 3356:
                ThemeColor = R.color.homed_theme3356;
                break;
            case 3360:
                ThemeColor = R.color.homed_theme3360;
                break;
            case 3364:
                ThemeColor = R.color.homed_theme3364;
                break;
            case 3368:
                ThemeColor = R.color.homed_theme3368;
                break;
            case 3372:
                ThemeColor = R.color.homed_theme3372;
                break;
            case 3376:
                ThemeColor = R.color.homed_theme3376;
                break;
            case 3380:
                ThemeColor = R.color.homed_theme3380;
                break;
            case 3384:
                ThemeColor = R.color.homed_theme3384;
                break;
            case 3388:
                ThemeColor = R.color.homed_theme3388;
                break;
            case 3392:
                ThemeColor = R.color.homed_theme3392;
                break;
            case 3396:
                ThemeColor = R.color.homed_theme3396;
                break;
            case 3399:
                ThemeColor = R.color.homed_theme3399;
                break;
            // Codes 3399 to 3402 reach this case; 3403 moves on to 3404.
            case 3400:
                ThemeColor = R.color.homed_theme3400;
                break;
            case 3404:
                ThemeColor = R.color.homed_theme3404;
                break;
            case 3408:
                ThemeColor = R.color.homed_theme3408;
                break;
            case 3412:
                ThemeColor = R.color.homed_theme3412;
                break;
            case 3416:
                ThemeColor = R.color.homed_theme3416;
                break;
            case 3420:
                ThemeColor = R.color.homed_theme3420;
                break;
            case 3424:
                ThemeColor = R.color.homed_theme3424;
                break;
            case 3428:
                ThemeColor = R.color.homed_theme3428;
                break;
            case 3432:
                ThemeColor = R.color.homed_theme3432;
                break;
            case 3436:
                ThemeColor = R.color.homed_theme3436;
                break;
            case 3440:
                ThemeColor = R.color.homed_theme3440;
                break;
            case 3444:
                ThemeColor = R.color.homed_theme3444;
                break;
            case 3448:
                ThemeColor = R.color.homed_theme3448;
                break;
            case 3452:
                ThemeColor = R.color.homed_theme3452;
                break;
            case 3456:
                ThemeColor = R.color.homed_theme3456;
                break;
            case 3460:
                ThemeColor = R.color.homed_theme3460;
                break;
            case 3464:
                ThemeColor = R.color.homed_theme3464;
                break;
            case 3468:
                ThemeColor = R.color.homed_theme3468;
                break;
            case 3472:
                ThemeColor = R.color.homed_theme3472;
                break;
            case 3476:
                ThemeColor = R.color.homed_theme3476;
                break;
            case 3480:
                ThemeColor = R.color.homed_theme3480;
                break;
            case 3484:
                ThemeColor = R.color.homed_theme3484;
                break;
            case 3488:
                ThemeColor = R.color.homed_theme3488;
                break;
            case 3492:
                ThemeColor = R.color.homed_theme3492;
                break;
            case 3496:
                ThemeColor = R.color.homed_theme3496;
                break;
            case 3499:
                ThemeColor = R.color.homed_theme3499;
                break;
            case 3500:
                ThemeColor = R.color.homed_theme3500;
                break;
            case 3504:
                ThemeColor = R.color.homed_theme3504;
                break;
            case 3508:
                ThemeColor = R.color.homed_theme3508;
                break;
            case 3512:
                ThemeColor = R.color.homed_theme3512;
                break;
            case 3516:
                ThemeColor = R.color.homed_theme3516;
                break;
            case 3520:
                ThemeColor = R.color.homed_theme3520;
                break;
            case 3524:
                ThemeColor = R.color.homed_theme3524;
                break;
            case 3528:
                ThemeColor = R.color.homed_theme3528;
                break;
            case 3532:
                ThemeColor = R.color.homed_theme3532;
                break;
            case 3536:
                ThemeColor = R.color.homed_theme3536;
                break;
            case 3540:
                ThemeColor = R.color.homed_theme3540;
                break;
            case 3544:
                ThemeColor = R.color.homed_theme3544;
                break;
            case 3548:
                ThemeColor = R.color.homed_theme3548;
                break;
            case 3552:
                ThemeColor = R.color.homed_theme3552;
                break;
            case 3556:
                ThemeColor = R.color.homed_theme3556;
                break;
            case 3560:
                ThemeColor = R.color.homed_theme3560;
                break;
            case 3564:
                ThemeColor = R.color.homed_theme3564;
                break;
            case 3568:
                ThemeColor = R.color.homed_theme3568;
                break;
            case 3572:
                ThemeColor = R.color.homed_theme3572;
                break;
            case 3576:
                ThemeColor = R.color.homed_theme3576;
                break;
            case 3580:
                ThemeColor = R.color.homed_theme3580;
                break;
            case 3584:
                ThemeColor = R.color.homed_theme3584;
                break;
            case 3588:
                ThemeColor = R.color.homed_theme3588;
                break;
            case 3592:
                ThemeColor = R.color.homed_theme3592;
                break;
            case 3596:
                ThemeColor = R.color.homed_theme3596;
                break;
            case 3599:
                ThemeColor = R.color.homed_theme3599;
                break;
            case 3600:
                ThemeColor = R.color.homed_theme3600;
                break;
            case 3604:
                ThemeColor = R.color.homed_theme3604;
                break;
            case 3608:
                ThemeColor = R.color.homed_theme3608;
                break;
            case 3612:
                ThemeColor = R.color.homed_theme3612;
                break;
            case 3616:
                ThemeColor = R.color.homed_theme3616;
                break;
            case 3620:
                ThemeColor = R.color.homed_theme3620;
                break;
            case 3624:
                ThemeColor = R.color.homed_theme3624;
                break;
            case 3628:
                ThemeColor = R.color.homed_theme3628;
                break;
            case 3632:
                ThemeColor = R.color.homed_theme3632;
                break;
            case 3636:
                ThemeColor = R.color.homed_theme3636;
                break;
            case 3640:
                ThemeColor = R.color.homed_theme3640;
                break;
            case 3644:
                ThemeColor = R.color.homed_theme3644;
                break;
            // 3650 has remainder 50 and count 51 / 4 = 12, so it arrives as 3648.
            case 3648:
                ThemeColor = R.color.homed_theme3648;
                break;
            case 3652:
                ThemeColor = R.color.homed_theme3652;
                break;
            case 3656:
                ThemeColor = R.color.homed_theme3656;
                break;
            case 3660:
                ThemeColor = R.color.homed_theme3660;
                break;
            case 3664:
                ThemeColor = R.color.homed_theme3664;
                break;
            case 3668:
                ThemeColor = R.color.homed_theme3668;
                break;
            case 3672:
                ThemeColor = R.color.homed_theme3672;
                break;
            case 3676:
                ThemeColor = R.color.homed_theme3676;
                break;
            case 3680:
                ThemeColor = R.color.homed_theme3680;
                break;
            case 3684:
                ThemeColor = R.color.homed_theme3684;
                break;
            case 3688:
                ThemeColor = R.color.homed_theme3688;
                break;
            case 3692:
                ThemeColor = R.color.homed_theme3692;
                break;
            case 3696:
                ThemeColor = R.color.homed_theme3696;
                break;
            case 3699:
                ThemeColor = R.color.homed_theme3699;
                break;
            case 3700:
                ThemeColor = R.color.homed_theme3700;
                break;
            case 3704:
                ThemeColor = R.color.homed_theme3704;
                break;
            case 3708:
                ThemeColor = R.color.homed_theme3708;
                break;
            case 3712:
                ThemeColor = R.color.homed_theme3712;
                break;
            case 3716:
                ThemeColor = R.color.homed_theme3716;
                break;
            case 3720:
                ThemeColor = R.color.homed_theme3720;
                break;
            case 3724:
                ThemeColor = R.color.homed_theme3724;
                break;
            case 3728:
                ThemeColor = R.color.homed_theme3728;
                break;
            case 3732:
                ThemeColor = R.color.homed_theme3732;
                break;
            case 3736:
                ThemeColor = R.color.homed_theme3736;
                break;
            case 3740:
                ThemeColor = R.color.homed_theme3740;
                break;
            case 3744:
                ThemeColor = R.color.homed_theme3744;
                break;
            case 3748:
                ThemeColor = R.color.homed_theme3748;
                break;
            case 3752:
                ThemeColor = R.color.homed_theme3752;
                break;
            case 3756:
                ThemeColor = R.color.homed_theme3756;
                break;
            case 3760:
                ThemeColor = R.color.homed_theme3760;
                break;
            case 3764:
                ThemeColor = R.color.homed_theme3764;
                break;
            case 3768:
                ThemeColor = R.color.homed_theme3768;
                break;
            case 3772:
                ThemeColor = R.color.homed_theme3772;
                break;
            case 3776:
                ThemeColor = R.color.homed_theme3776;
                break;
            case 3780:
                ThemeColor = R.color.homed_theme3780;
                break;
            case 3784:
                ThemeColor = R.color.homed_theme3784;
                break;
            case 3788:
                ThemeColor = R.color.homed_theme3788;
                break;
            case 3792:
                ThemeColor = R.color.homed_theme3792;
                break;
            case 3796:
                ThemeColor = R.color.homed_theme3796;
                break;
            case 3799:
                ThemeColor = R.color.homed_theme3799;
                break;
            // Codes 3799 to 3802 reach this case: 3799 by carry, the others with count 0.
            case 3800:
                ThemeColor = R.color.homed_theme3800;
                break;
            case 3804:
                ThemeColor = R.color.homed_theme3804;
                break;
            case 3808:
                ThemeColor = R.color.homed_theme3808;
                break;
            case 3812:
                ThemeColor = R.color.homed_theme3812;
                break;
            case 3816:
                ThemeColor = R.color.homed_theme3816;
                break;
            case 3820:
                ThemeColor = R.color.homed_theme3820;
                break;
            case 3824:
                ThemeColor = R.color.homed_theme3824;
                break;
            case 3828:
                ThemeColor = R.color.homed_theme3828;
                break;
            case 3832:
                ThemeColor = R.color.homed_theme3832;
                break;
            case 3836:
                ThemeColor = R.color.homed_theme3836;
                break;
            case 3840:
                ThemeColor = R.color.homed_theme3840;
                break;
            case 3844:
                ThemeColor = R.color.homed_theme3844;
                break;
            case 3848:
                ThemeColor = R.color.homed_theme3848;
                break;
            case 3852:
                ThemeColor = R.color.homed_theme3852;
                break;
            case 3856:
                ThemeColor = R.color.homed_theme3856;
                break;
            case 3860:
                ThemeColor = R.color.homed_theme3860;
                break;
            case 3864:
                ThemeColor = R.color.homed_theme3864;
                break;
            case 3868:
                ThemeColor = R.color.homed_theme3868;
                break;
            case 3872:
                ThemeColor = R.color.homed_theme3872;
                break;
            case 3876:
                ThemeColor = R.color.homed_theme3876;
                break;
            case 3880:
                ThemeColor = R.color.homed_theme3880;
                break;
            case 3884:
                ThemeColor = R.color.homed_theme3884;
                break;
            case 3888:
                ThemeColor = R.color.homed_theme3888;
                break;
            case 3892:
                ThemeColor = R.color.homed_theme3892;
                break;
            case 3896:
                ThemeColor = R.color.homed_theme3896;
                break;
            case 3899:
                ThemeColor = R.color.homed_theme3899;
                break;
            case 3900:
                ThemeColor = R.color.homed_theme3900;
                break;
            case 3904:
                ThemeColor = R.color.homed_theme3904;
                break;
            case 3908:
                ThemeColor = R.color.homed_theme3908;
                break;
            case 3912:
                ThemeColor = R.color.homed_theme3912;
                break;
            case 3916:
                ThemeColor = R.color.homed_theme3916;
                break;
            case 3920:
                ThemeColor = R.color.homed_theme3920;
                break;
            case 3924:
                ThemeColor = R.color.homed_theme3924;
                break;
            case 3928:
                ThemeColor = R.color.homed_theme3928;
                break;
            case 3932:
                ThemeColor = R.color.homed_theme3932;
                break;
            case 3936:
                ThemeColor = R.color.homed_theme3936;
                break;
            case 3940:
                ThemeColor = R.color.homed_theme3940;
                break;
            case 3944:
                ThemeColor = R.color.homed_theme3944;
                break;
            case 3948:
                ThemeColor = R.color.homed_theme3948;
                break;
            case 3952:
                ThemeColor = R.color.homed_theme3952;
                break;
            case 3956:
                ThemeColor = R.color.homed_theme3956;
                break;
            case 3960:
                ThemeColor = R.color.homed_theme3960;
                break;
            case 3964:
                ThemeColor = R.color.homed_theme3964;
                break;
            case 3968:
                ThemeColor = R.color.homed_theme3968;
                break;
            case 3972:
                ThemeColor = R.color.homed_theme3972;
                break;
            case 3976:
                ThemeColor = R.color.homed_theme3976;
                break;
            case 3980:
                ThemeColor = R.color.homed_theme3980;
                break;
            case 3984:
                ThemeColor = R.color.homed_theme3984;
                break;
            case 3988:
                ThemeColor = R.color.homed_theme3988;
                break;
            case 3992:
                ThemeColor = R.color.homed_theme3992;
                break;
            // Codes 3995 to 3998 reach this case. 3999 carries to 4000, so getColor looks it up by
            // name instead.
            case 3996:
                ThemeColor = R.color.homed_theme3996;
                break;
            case 3999:
                ThemeColor = R.color.homed_theme3999;
                break;
            // Being the last label, it needs no break. Values without a case get homed_theme0.
            default:
                ThemeColor = R.color.homed_theme0;

        }



    }

    /**
     * Fixed mapping for snapped values 5000 to 5999. Every case leaves with return instead of
     * break; that has the same effect here because nothing follows the switch in this method.
     */
    private static void setColor_6000(int colorid) {
        // Exact match on the snapped value. 5017 arrives as 5016, and 5062 has count 63 / 4 = 15
        // and arrives as 5060.
        switch (colorid) {
            // 4999 also ends here: its remainder 99 carries it to 5000 in getColor.
            case 5000:
                ThemeColor = R.color.homed_theme5000;
                return;
            // The default is listed second but still runs only when no case equals the value,
            // because switch matching does not depend on label order. It yields homed_theme0.
            default:
                ThemeColor = R.color.homed_theme0;
                return;
            case 5004:
                ThemeColor = R.color.homed_theme5004;
                return;
            case 5008:
                ThemeColor = R.color.homed_theme5008;
                return;
            case 5012:
                ThemeColor = R.color.homed_theme5012;
                return;
            case 5016:
                ThemeColor = R.color.homed_theme5016;
                return;
            case 5020:
                ThemeColor = R.color.homed_theme5020;
                return;
            case 5024:
                ThemeColor = R.color.homed_theme5024;
                return;
            case 5028:
                ThemeColor = R.color.homed_theme5028;
                return;
            case 5032:
                ThemeColor = R.color.homed_theme5032;
                return;
            case 5036:
                ThemeColor = R.color.homed_theme5036;
                return;
            case 5040:
                ThemeColor = R.color.homed_theme5040;
                return;
            case 5044:
                ThemeColor = R.color.homed_theme5044;
                return;
            case 5048:
                ThemeColor = R.color.homed_theme5048;
                return;
            case 5052:
                ThemeColor = R.color.homed_theme5052;
                return;
            case 5056:
                ThemeColor = R.color.homed_theme5056;
                return;
            case 5060:
                ThemeColor = R.color.homed_theme5060;
                return;
            case 5064:
                ThemeColor = R.color.homed_theme5064;
                return;
            case 5068:
                ThemeColor = R.color.homed_theme5068;
                return;
            case 5072:
                ThemeColor = R.color.homed_theme5072;
                return;
            case 5076:
                ThemeColor = R.color.homed_theme5076;
                return;
            case 5080:
                ThemeColor = R.color.homed_theme5080;
                return;
            case 5084:
                ThemeColor = R.color.homed_theme5084;
                return;
            case 5088:
                ThemeColor = R.color.homed_theme5088;
                return;
            case 5092:
                ThemeColor = R.color.homed_theme5092;
                return;
            case 5096:
                ThemeColor = R.color.homed_theme5096;
                return;
            case 5099:
                ThemeColor = R.color.homed_theme5099;
                return;
            case 5100:
                ThemeColor = R.color.homed_theme5100;
                return;
            case 5104:
                ThemeColor = R.color.homed_theme5104;
                return;
            case 5108:
                ThemeColor = R.color.homed_theme5108;
                return;
            case 5112:
                ThemeColor = R.color.homed_theme5112;
                return;
            case 5116:
                ThemeColor = R.color.homed_theme5116;
                return;
            case 5120:
                ThemeColor = R.color.homed_theme5120;
                return;
            case 5124:
                ThemeColor = R.color.homed_theme5124;
                return;
            case 5128:
                ThemeColor = R.color.homed_theme5128;
                return;
            case 5132:
                ThemeColor = R.color.homed_theme5132;
                return;
            case 5136:
                ThemeColor = R.color.homed_theme5136;
                return;
            case 5140:
                ThemeColor = R.color.homed_theme5140;
                return;
            case 5144:
                ThemeColor = R.color.homed_theme5144;
                return;
            case 5148:
                ThemeColor = R.color.homed_theme5148;
                return;
            case 5152:
                ThemeColor = R.color.homed_theme5152;
                return;
            case 5156:
                ThemeColor = R.color.homed_theme5156;
                return;
            case 5160:
                ThemeColor = R.color.homed_theme5160;
                return;
            case 5164:
                ThemeColor = R.color.homed_theme5164;
                return;
            case 5168:
                ThemeColor = R.color.homed_theme5168;
                return;
            case 5172:
                ThemeColor = R.color.homed_theme5172;
                return;
            case 5176:
                ThemeColor = R.color.homed_theme5176;
                return;
            case 5180:
                ThemeColor = R.color.homed_theme5180;
                return;
            case 5184:
                ThemeColor = R.color.homed_theme5184;
                return;
            case 5188:
                ThemeColor = R.color.homed_theme5188;
                return;
            case 5192:
                ThemeColor = R.color.homed_theme5192;
                return;
            case 5196:
                ThemeColor = R.color.homed_theme5196;
                return;
            case 5199:
                ThemeColor = R.color.homed_theme5199;
                return;
            // Codes 5199 to 5202 reach this case; 5203 moves on to 5204.
            case 5200:
                ThemeColor = R.color.homed_theme5200;
                return;
            case 5204:
                ThemeColor = R.color.homed_theme5204;
                return;
            case 5208:
                ThemeColor = R.color.homed_theme5208;
                return;
            case 5212:
                ThemeColor = R.color.homed_theme5212;
                return;
            case 5216:
                ThemeColor = R.color.homed_theme5216;
                return;
            case 5220:
                ThemeColor = R.color.homed_theme5220;
                return;
            case 5224:
                ThemeColor = R.color.homed_theme5224;
                return;
            case 5228:
                ThemeColor = R.color.homed_theme5228;
                return;
            case 5232:
                ThemeColor = R.color.homed_theme5232;
                return;
            case 5236:
                ThemeColor = R.color.homed_theme5236;
                return;
            case 5240:
                ThemeColor = R.color.homed_theme5240;
                return;
            case 5244:
                ThemeColor = R.color.homed_theme5244;
                return;
            case 5248:
                ThemeColor = R.color.homed_theme5248;
                return;
            case 5252:
                ThemeColor = R.color.homed_theme5252;
                return;
            case 5256:
                ThemeColor = R.color.homed_theme5256;
                return;
            case 5260:
                ThemeColor = R.color.homed_theme5260;
                return;
            case 5264:
                ThemeColor = R.color.homed_theme5264;
                return;
            case 5268:
                ThemeColor = R.color.homed_theme5268;
                return;
            case 5272:
                ThemeColor = R.color.homed_theme5272;
                return;
            case 5276:
                ThemeColor = R.color.homed_theme5276;
                return;
            case 5280:
                ThemeColor = R.color.homed_theme5280;
                return;
            case 5284:
                ThemeColor = R.color.homed_theme5284;
                return;
            case 5288:
                ThemeColor = R.color.homed_theme5288;
                return;
            case 5292:
                ThemeColor = R.color.homed_theme5292;
                return;
            case 5296:
                ThemeColor = R.color.homed_theme5296;
                return;
            case 5299:
                ThemeColor = R.color.homed_theme5299;
                return;
            case 5300:
                ThemeColor = R.color.homed_theme5300;
                return;
            case 5304:
                ThemeColor = R.color.homed_theme5304;
                return;
            case 5308:
                ThemeColor = R.color.homed_theme5308;
                return;
            case 5312:
                ThemeColor = R.color.homed_theme5312;
                return;
            case 5316:
                ThemeColor = R.color.homed_theme5316;
                return;
            case 5320:
                ThemeColor = R.color.homed_theme5320;
                return;
            case 5324:
                ThemeColor = R.color.homed_theme5324;
                return;
            case 5328:
                ThemeColor = R.color.homed_theme5328;
                return;
            case 5332:
                ThemeColor = R.color.homed_theme5332;
                return;
            case 5336:
                ThemeColor = R.color.homed_theme5336;
                return;
            case 5340:
                ThemeColor = R.color.homed_theme5340;
                return;
            case 5344:
                ThemeColor = R.color.homed_theme5344;
                return;
            case 5348:
                ThemeColor = R.color.homed_theme5348;
                return;
            case 5352:
                ThemeColor = R.color.homed_theme5352;
                return;
            case 5356:
                ThemeColor = R.color.homed_theme5356;
                return;
            case 5360:
                ThemeColor = R.color.homed_theme5360;
                return;
            case 5364:
                ThemeColor = R.color.homed_theme5364;
                return;
            case 5368:
                ThemeColor = R.color.homed_theme5368;
                return;
            case 5372:
                ThemeColor = R.color.homed_theme5372;
                return;
            case 5376:
                ThemeColor = R.color.homed_theme5376;
                return;
            case 5380:
                ThemeColor = R.color.homed_theme5380;
                return;
            case 5384:
                ThemeColor = R.color.homed_theme5384;
                return;
            case 5388:
                ThemeColor = R.color.homed_theme5388;
                return;
            case 5392:
                ThemeColor = R.color.homed_theme5392;
                return;
            case 5396:
                ThemeColor = R.color.homed_theme5396;
                return;
            case 5399:
                ThemeColor = R.color.homed_theme5399;
                return;
            case 5400:
                ThemeColor = R.color.homed_theme5400;
                return;
            case 5404:
                ThemeColor = R.color.homed_theme5404;
                return;
            case 5408:
                ThemeColor = R.color.homed_theme5408;
                return;
            case 5412:
                ThemeColor = R.color.homed_theme5412;
                return;
            case 5416:
                ThemeColor = R.color.homed_theme5416;
                return;
            case 5420:
                ThemeColor = R.color.homed_theme5420;
                return;
            case 5424:
                ThemeColor = R.color.homed_theme5424;
                return;
            case 5428:
                ThemeColor = R.color.homed_theme5428;
                return;
            case 5432:
                ThemeColor = R.color.homed_theme5432;
                return;
            case 5436:
                ThemeColor = R.color.homed_theme5436;
                return;
            case 5440:
                ThemeColor = R.color.homed_theme5440;
                return;
            // 5443 has remainder 43 and count 44 / 4 = 11, so it arrives as 5444.
            case 5444:
                ThemeColor = R.color.homed_theme5444;
                return;
            case 5448:
                ThemeColor = R.color.homed_theme5448;
                return;
            case 5452:
                ThemeColor = R.color.homed_theme5452;
                return;
            case 5456:
                ThemeColor = R.color.homed_theme5456;
                return;
            case 5460:
                ThemeColor = R.color.homed_theme5460;
                return;
            case 5464:
                ThemeColor = R.color.homed_theme5464;
                return;
            case 5468:
                ThemeColor = R.color.homed_theme5468;
                return;
            case 5472:
                ThemeColor = R.color.homed_theme5472;
                return;
            case 5476:
                ThemeColor = R.color.homed_theme5476;
                return;
            case 5480:
                ThemeColor = R.color.homed_theme5480;
                return;
            case 5484:
                ThemeColor = R.color.homed_theme5484;
                return;
            case 5488:
                ThemeColor = R.color.homed_theme5488;
                return;
            case 5492:
                ThemeColor = R.color.homed_theme5492;
                return;
            case 5496:
                ThemeColor = R.color.homed_theme5496;
                return;
            case 5499:
                ThemeColor = R.color.homed_theme5499;
                return;
            case 5500:
                ThemeColor = R.color.homed_theme5500;
                return;
            case 5504:
                ThemeColor = R.color.homed_theme5504;
                return;
            case 5508:
                ThemeColor = R.color.homed_theme5508;
                return;
            case 5512:
                ThemeColor = R.color.homed_theme5512;
                return;
            case 5516:
                ThemeColor = R.color.homed_theme5516;
                return;
            case 5520:
                ThemeColor = R.color.homed_theme5520;
                return;
            case 5524:
                ThemeColor = R.color.homed_theme5524;
                return;
            case 5528:
                ThemeColor = R.color.homed_theme5528;
                return;
            case 5532:
                ThemeColor = R.color.homed_theme5532;
                return;
            case 5536:
                ThemeColor = R.color.homed_theme5536;
                return;
            case 5540:
                ThemeColor = R.color.homed_theme5540;
                return;
            case 5544:
                ThemeColor = R.color.homed_theme5544;
                return;
            case 5548:
                ThemeColor = R.color.homed_theme5548;
                return;
            case 5552:
                ThemeColor = R.color.homed_theme5552;
                return;
            case 5556:
                ThemeColor = R.color.homed_theme5556;
                return;
            case 5560:
                ThemeColor = R.color.homed_theme5560;
                return;
            case 5564:
                ThemeColor = R.color.homed_theme5564;
                return;
            case 5568:
                ThemeColor = R.color.homed_theme5568;
                return;
            case 5572:
                ThemeColor = R.color.homed_theme5572;
                return;
            case 5576:
                ThemeColor = R.color.homed_theme5576;
                return;
            case 5580:
                ThemeColor = R.color.homed_theme5580;
                return;
            case 5584:
                ThemeColor = R.color.homed_theme5584;
                return;
            case 5588:
                ThemeColor = R.color.homed_theme5588;
                return;
            case 5592:
                ThemeColor = R.color.homed_theme5592;
                return;
            case 5596:
                ThemeColor = R.color.homed_theme5596;
                return;
            case 5599:
                ThemeColor = R.color.homed_theme5599;
                return;
            // Codes 5599 to 5602 reach this case.
            case 5600:
                ThemeColor = R.color.homed_theme5600;
                return;
            case 5604:
                ThemeColor = R.color.homed_theme5604;
                return;
            case 5608:
                ThemeColor = R.color.homed_theme5608;
                return;
            case 5612:
                ThemeColor = R.color.homed_theme5612;
                return;
            case 5616:
                ThemeColor = R.color.homed_theme5616;
                return;
            case 5620:
                ThemeColor = R.color.homed_theme5620;
                return;
            case 5624:
                ThemeColor = R.color.homed_theme5624;
                return;
            case 5628:
                ThemeColor = R.color.homed_theme5628;
                return;
            case 5632:
                ThemeColor = R.color.homed_theme5632;
                return;
            case 5636:
                ThemeColor = R.color.homed_theme5636;
                return;
            case 5640:
                ThemeColor = R.color.homed_theme5640;
                return;
            case 5644:
                ThemeColor = R.color.homed_theme5644;
                return;
            case 5648:
                ThemeColor = R.color.homed_theme5648;
                return;
            case 5652:
                ThemeColor = R.color.homed_theme5652;
                return;
            case 5656:
                ThemeColor = R.color.homed_theme5656;
                return;
            case 5660:
                ThemeColor = R.color.homed_theme5660;
                return;
            case 5664:
                ThemeColor = R.color.homed_theme5664;
                return;
            case 5668:
                ThemeColor = R.color.homed_theme5668;
                return;
            case 5672:
                ThemeColor = R.color.homed_theme5672;
                return;
            case 5676:
                ThemeColor = R.color.homed_theme5676;
                return;
            case 5680:
                ThemeColor = R.color.homed_theme5680;
                return;
            case 5684:
                ThemeColor = R.color.homed_theme5684;
                return;
            case 5688:
                ThemeColor = R.color.homed_theme5688;
                return;
            case 5692:
                ThemeColor = R.color.homed_theme5692;
                return;
            case 5696:
                ThemeColor = R.color.homed_theme5696;
                return;
            case 5699:
                ThemeColor = R.color.homed_theme5699;
                return;
            case 5700:
                ThemeColor = R.color.homed_theme5700;
                return;
            case 5704:
                ThemeColor = R.color.homed_theme5704;
                return;
            case 5708:
                ThemeColor = R.color.homed_theme5708;
                return;
            case 5712:
                ThemeColor = R.color.homed_theme5712;
                return;
            case 5716:
                ThemeColor = R.color.homed_theme5716;
                return;
            case 5720:
                ThemeColor = R.color.homed_theme5720;
                return;
            case 5724:
                ThemeColor = R.color.homed_theme5724;
                return;
            case 5728:
                ThemeColor = R.color.homed_theme5728;
                return;
            case 5732:
                ThemeColor = R.color.homed_theme5732;
                return;
            case 5736:
                ThemeColor = R.color.homed_theme5736;
                return;
            case 5740:
                ThemeColor = R.color.homed_theme5740;
                return;
            case 5744:
                ThemeColor = R.color.homed_theme5744;
                return;
            case 5748:
                ThemeColor = R.color.homed_theme5748;
                return;
            case 5752:
                ThemeColor = R.color.homed_theme5752;
                return;
            case 5756:
                ThemeColor = R.color.homed_theme5756;
                return;
            case 5760:
                ThemeColor = R.color.homed_theme5760;
                return;
            case 5764:
                ThemeColor = R.color.homed_theme5764;
                return;
            case 5768:
                ThemeColor = R.color.homed_theme5768;
                return;
            case 5772:
                ThemeColor = R.color.homed_theme5772;
                return;
            case 5776:
                ThemeColor = R.color.homed_theme5776;
                return;
            case 5780:
                ThemeColor = R.color.homed_theme5780;
                return;
            case 5784:
                ThemeColor = R.color.homed_theme5784;
                return;
            case 5788:
                ThemeColor = R.color.homed_theme5788;
                return;
            case 5792:
                ThemeColor = R.color.homed_theme5792;
                return;
            case 5796:
                ThemeColor = R.color.homed_theme5796;
                return;
            case 5799:
                ThemeColor = R.color.homed_theme5799;
                return;
            case 5800:
                ThemeColor = R.color.homed_theme5800;
                return;
            case 5804:
                ThemeColor = R.color.homed_theme5804;
                return;
            case 5808:
                ThemeColor = R.color.homed_theme5808;
                return;
            case 5812:
                ThemeColor = R.color.homed_theme5812;
                return;
            case 5816:
                ThemeColor = R.color.homed_theme5816;
                return;
            case 5820:
                ThemeColor = R.color.homed_theme5820;
                return;
            case 5824:
                ThemeColor = R.color.homed_theme5824;
                return;
            case 5828:
                ThemeColor = R.color.homed_theme5828;
                return;
            case 5832:
                ThemeColor = R.color.homed_theme5832;
                return;
            case 5836:
                ThemeColor = R.color.homed_theme5836;
                return;
            case 5840:
                ThemeColor = R.color.homed_theme5840;
                return;
            case 5844:
                ThemeColor = R.color.homed_theme5844;
                return;
            case 5848:
                ThemeColor = R.color.homed_theme5848;
                return;
            case 5852:
                ThemeColor = R.color.homed_theme5852;
                return;
            case 5856:
                ThemeColor = R.color.homed_theme5856;
                return;
            case 5860:
                ThemeColor = R.color.homed_theme5860;
                return;
            case 5864:
                ThemeColor = R.color.homed_theme5864;
                return;
            case 5868:
                ThemeColor = R.color.homed_theme5868;
                return;
            // 5871 has remainder 71 and count 72 / 4 = 18, so it arrives as 5872.
            case 5872:
                ThemeColor = R.color.homed_theme5872;
                return;
            case 5876:
                ThemeColor = R.color.homed_theme5876;
                return;
            case 5880:
                ThemeColor = R.color.homed_theme5880;
                return;
            case 5884:
                ThemeColor = R.color.homed_theme5884;
                return;
            case 5888:
                ThemeColor = R.color.homed_theme5888;
                return;
            case 5892:
                ThemeColor = R.color.homed_theme5892;
                return;
            case 5896:
                ThemeColor = R.color.homed_theme5896;
                return;
            case 5899:
                ThemeColor = R.color.homed_theme5899;
                return;
            case 5900:
                ThemeColor = R.color.homed_theme5900;
                return;
            case 5904:
                ThemeColor = R.color.homed_theme5904;
                return;
            case 5908:
                ThemeColor = R.color.homed_theme5908;
                return;
            case 5912:
                ThemeColor = R.color.homed_theme5912;
                return;
            case 5916:
                ThemeColor = R.color.homed_theme5916;
                return;
            case 5920:
                ThemeColor = R.color.homed_theme5920;
                return;
            case 5924:
                ThemeColor = R.color.homed_theme5924;
                return;
            case 5928:
                ThemeColor = R.color.homed_theme5928;
                return;
            case 5932:
                ThemeColor = R.color.homed_theme5932;
                return;
            case 5936:
                ThemeColor = R.color.homed_theme5936;
                return;
            case 5940:
                ThemeColor = R.color.homed_theme5940;
                return;
            case 5944:
                ThemeColor = R.color.homed_theme5944;
                return;
            case 5948:
                ThemeColor = R.color.homed_theme5948;
                return;
            case 5952:
                ThemeColor = R.color.homed_theme5952;
                return;
            case 5956:
                ThemeColor = R.color.homed_theme5956;
                return;
            case 5960:
                ThemeColor = R.color.homed_theme5960;
                return;
            case 5964:
                ThemeColor = R.color.homed_theme5964;
                return;
            case 5968:
                ThemeColor = R.color.homed_theme5968;
                return;
            case 5972:
                ThemeColor = R.color.homed_theme5972;
                return;
            case 5976:
                ThemeColor = R.color.homed_theme5976;
                return;
            case 5980:
                ThemeColor = R.color.homed_theme5980;
                return;
            case 5984:
                ThemeColor = R.color.homed_theme5984;
                return;
            case 5988:
                ThemeColor = R.color.homed_theme5988;
                return;
            case 5992:
                ThemeColor = R.color.homed_theme5992;
                return;
            // Codes 5995 to 5998 arrive as 5996. 5999 carries to 6000 and is looked up by name in
            // getColor.
            case 5996:
                ThemeColor = R.color.homed_theme5996;
                return;
            case 5999:
                ThemeColor = R.color.homed_theme5999;
                return;
        }
    }

}
