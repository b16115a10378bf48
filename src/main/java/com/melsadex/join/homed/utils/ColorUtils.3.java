package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Keeps one theme color choice for the whole process in a static field, so every caller reads and
 * overwrites the same value. The class has no lock around it.
 */
public class ColorUtils {
    /**
     * Holds a color resource id from R.color, not a color value. It stays -1 until the mapping
     * below runs, so -1 means no theme has been chosen yet.
     */
    static int ThemeColor = -1;

    /*
     * Maps a color code in the 3000 to 3999 range to its theme color resource;
     * any other code falls back to the default theme color.
     */
    private static void setColor_4000(int colorid) {
        // Only the exact codes listed here match. The codes step by 4 from each hundred (3000,
        // 3004, ... 3096), and each hundred also has an extra code ending in 99 (3099, 3199, ...
        // 3999). Any other code, such as 3001, 3050 or 3098, goes to the default branch even
        // though it is inside the 3000 to 3999 range.
        switch (colorid) {
            case 3000:
                // The resource name is formed from the code itself, so code 3000 maps to
                // homed_theme3000. To add a code, add a matching color resource and a case, or
                // that code will keep getting the default color.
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
            // This 99 entry breaks the step-by-4 pattern. It sits between 3096 and 3100, so a
            // formula such as 3000 + 4 * n cannot rebuild this table without handling the 99 codes
            // on their own.
            case 3099:
                ThemeColor = R.color.homed_theme3099;
                break;
            // Every hundred from here on repeats the same shape: 25 step-by-4 codes from x00 to
            // x96, then x99. That gives 26 codes per hundred and 260 codes for the ten hundreds
            // from 3000 to 3999.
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
            case 3996:
                ThemeColor = R.color.homed_theme3996;
                break;
            // This is the highest code that has its own resource. Codes of 4000 and above, and
            // codes below 3000, including 0 and negative numbers, all fall through to the default.
            case 3999:
                ThemeColor = R.color.homed_theme3999;
                break;
            // The fallback always assigns a real resource id. After this method runs, the field is
            // never left at -1, whatever code was passed in.
            default:
                // The default has no break because it is the last branch. A case added below it
                // would need a break here, or the default would run on into the new case.
                ThemeColor = R.color.homed_theme0;

        }



    }
}
