package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Holds one process-wide theme colour selection as a static field, so every caller in the process
 * sees the value written last by setColor_6000.
 */
public class ColorUtils {
    /**
     * Stays -1 until setColor_6000 has run. After any call it holds an Android colour resource id
     * taken from R.color, not an ARGB colour value, so it has to be resolved through Resources
     * before it is drawn. Code that reads it must treat -1 as "not chosen yet" and never pass -1
     * to a resource lookup.
     */
    static int ThemeColor = -1;
    /**
     * Maps a numeric theme id to the matching homed_theme colour resource and stores it in
     * ThemeColor instead of returning it. Every path writes ThemeColor exactly once and then
     * returns, so after any call the field is never left at -1. The method is private, so only
     * code inside this class can change the selection. There is no synchronisation, so calls from
     * several threads race on the field and the last write wins.
     */
    private static void setColor_6000(int colorid) {
        // Java picks the branch by exact value, not by position, so the early default label does
        // not shadow the cases after it. Any unlisted value, including 0, negative numbers and ids
        // outside 5000..5999, reaches default. A value listed twice would not compile, so each id
        // maps to exactly one resource.
        switch (colorid) {
            // The listed ids mostly step by 4 from 5000, for example 5000, 5004, 5008 and so on up
            // to 5996. Values in between, such as 5001 or 5002, are not listed and fall through to
            // homed_theme0.
            case 5000:
                ThemeColor = R.color.homed_theme5000;
                return;
            // This is the fallback for every id not listed below. It selects homed_theme0, so an
            // unknown or mistyped id produces a valid colour resource instead of an error. Because
            // of this, a missing case is easy to overlook: it shows the fallback colour and raises
            // nothing.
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
            // Each hundred block has one extra id ending in 99, here 5099, besides the step-of-4
            // ids. It has its own resource and is not rounded to a neighbouring id. For example,
            // 5099 selects homed_theme5099, while 5098 falls back to homed_theme0.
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
            // This is the same xx99 rule as 5099. 5199 selects homed_theme5199, and 5200 starts
            // the next block with its own entry.
            case 5199:
                ThemeColor = R.color.homed_theme5199;
                return;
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
            case 5996:
                ThemeColor = R.color.homed_theme5996;
                return;
            // This is the highest id handled. Anything above 5999, such as 6000, goes to default
            // and gets homed_theme0. Each new id needs both a case here and a matching homed_theme
            // colour resource, otherwise the R.color reference fails to compile.
            case 5999:
                ThemeColor = R.color.homed_theme5999;
                return;
        }
    }

}
