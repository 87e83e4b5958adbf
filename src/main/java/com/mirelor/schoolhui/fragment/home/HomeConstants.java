/*
 * Produces randomized display text for a home-screen feed. Each call to getAction builds a line
 * from a random three-character phone prefix, a fixed four-asterisk mask, a random four-digit
 * suffix and a random action phrase. getIcon picks a random image URL to go with it. Every pick
 * draws from the one shared random instance, so results are independent between calls and nothing
 * is remembered from one call to the next. The arrays are only read, and the methods can be called
 * in any order and any number of times.
 */
package com.mirelor.schoolhui.fragment.home;

import java.util.Random;

/**
 * Holds only static data and static methods, so callers use it without creating an instance.
 */
public class HomeConstants {
    /**
     * Shared generator behind every pick in this class; java.util.Random can be called from
     * several threads, though concurrent callers contend on its internal seed. Because the field
     * is public and not final, another class can replace it, for example with a seeded Random so
     * the generated lines repeat exactly in tests.
     */
    public static Random random = new Random();

    /**
     * Three-character prefixes that open the masked number; getAction always puts exactly four
     * asterisks after the chosen prefix, so the visible number is always prefix, mask, then
     * suffix. Adding or removing entries needs no other change, because getAction derives its
     * random bound from the array length.
     */
    public static final String[] PHONE_PREV = new String[]{
            "139", "138", "137", "136", "135", "134", "159", "158", "157", "150", "151", "152", "188", "187", "182",
            "183", "184", "178", "130", "131", "132", "156", "155", "186", "185", "176", "133", "153", "189", "180",
            "181", "177", "199"
    };

    /**
     * Phrases appended directly after the four-digit suffix; the leading space in each entry is
     * the only separator between the digits and the text, so new entries need that leading space
     * too or the number runs into the phrase.
     */
    public static final String[] ACTIONS = new String[]{
            " 点餐下单成功", " 分享点餐菜品成功", " 使用优惠券下单成功", " 给商家五星好评", " 成功发布资讯文章",
            " 资讯文章审核通过", " 成功发布校园视频", " 校园视频审核通过", " 成功提现现金红包", " 完成签到获得金币", " 邀请好友成功"
    };

    /**
     * URLs handed back unchanged by getIcon; nothing here checks or loads them, so whatever view
     * consumes the string must handle fetching and load failures itself.
     */
    public static final String[] ICONS = new String[]{
            "http://img.cdn.example/img/20220622/i7EWDCx8dt.jpg",
            "http://img.cdn.example/img/20220622/ARTHzJmXhd.jpg",
            "http://img.cdn.example/img/20220622/e2nXN3WYzA.jpg",
            "http://img.cdn.example/img/20220622/JXNFbTpk6D.jpg",
            "http://img.cdn.example/img/20220622/xRGc8N8ZDs.jpg",
            "http://img.cdn.example/img/20220622/FeibsshKai.jpg",
            "http://img.cdn.example/img/20220622/inZbaB4jTJ.jpg",
            "http://img.cdn.example/img/20220622/CeQKBQ5G26.jpg",
            "http://img.cdn.example/img/20220622/eCs2sw2EhH.jpg",
            "http://img.cdn.example/img/20220622/KzEwSX7TTd.jpg",
            "http://img.cdn.example/img/20220622/BKeMemHekr.jpg",
            "http://img.cdn.example/img/20220622/MXZX2b7FQM.jpg",
            "http://img.cdn.example/img/20220622/nG3cCymAc5.jpg",
            "http://img.cdn.example/img/20220622/CXM5TDE5ZJ.jpg",
            "http://img.cdn.example/img/20220622/xFpWjScp4M.jpg",
            "http://img.cdn.example/img/20220622/b6AS6Myyi2.jpg",
            "http://img.cdn.example/img/20220622/7tDPNtZPax.jpg",
            "http://img.cdn.example/img/20220622/dMdY3iJnWA.jpg",
            "http://img.cdn.example/img/20220622/M4ecw32n2y.jpg",
            "http://img.cdn.example/img/20220622/bb62Hhxhra.jpg",
            "http://img.cdn.example/img/20220622/EFBi2MJAAE.jpg",
            "http://img.cdn.example/img/20220622/5mKs4TXynx.jpg",
            "http://img.cdn.example/img/20220622/37zmERi2H6.jpg",
            "http://img.cdn.example/img/20220622/SbJ263MmaH.jpg",
            "http://img.cdn.example/img/20220622/ySF6zmFPWP.jpg",
            "http://img.cdn.example/img/20220622/j28CFpZdzc.jpg",
            "http://img.cdn.example/img/20220622/dkY8mHpmdG.jpg",
            "http://img.cdn.example/img/20220622/sriT6r8XSs.jpg",
            "http://img.cdn.example/img/20220622/BdAhar3eSt.jpg",
            "http://img.cdn.example/img/20220622/Jy5GMiHhyn.jpg",
            "http://img.cdn.example/img/20220622/P4hk6ER3iz.jpg",
            "http://img.cdn.example/img/20220622/HwsdiNJNWE.jpg",
            "http://img.cdn.example/img/20220622/dZCJeTBeH4.jpg",
            "http://img.cdn.example/img/20220622/2XSS4mrftp.jpg",
            "http://img.cdn.example/img/20220622/wYsnXMjQXR.jpg",
            "http://img.cdn.example/img/20220622/h4de8pynmB.jpg",
            "http://img.cdn.example/img/20220622/rPHKrnmtzD.jpg",
            "http://img.cdn.example/img/20220622/5mXnWAehP3.jpg",
            "http://img.cdn.example/img/20220622/nNtfxdBjji.jpg",
            "http://img.cdn.example/img/20220622/5WEbGxz4cw.jpg",
            "http://img.cdn.example/img/20220622/CpZ52XTa62.jpg",
            "http://img.cdn.example/img/20220622/b3Ax6GGXF4.jpg",
            "http://img.cdn.example/img/20220622/P4myYM5jpy.jpg",
            "http://img.cdn.example/img/20220622/hjW34xTmKC.jpg",
            "http://img.cdn.example/img/20220622/hFDJP6SajK.jpg",
            "http://img.cdn.example/img/20220622/krS7JNM8wd.jpg",
            "http://img.cdn.example/img/20220622/nndS5PrSBt.jpg",
            "http://img.cdn.example/img/20220622/GehxcDeFkj.jpg",
            "http://img.cdn.example/img/20220622/ENKieay6Fj.jpg",
            "http://img.cdn.example/img/20220622/kyFWfKw3bb.jpg",
            "http://img.cdn.example/img/20220622/E3eyJTJHsr.jpg",
            "http://img.cdn.example/img/20220622/NtxKNXfM4i.jpg",
            "http://img.cdn.example/img/20220622/fsQY3ey5Mz.jpg",
            "http://img.cdn.example/img/20220622/mMZJbhwHK7.jpg",
            "http://img.cdn.example/img/20220622/K2mr2Y62jQ.jpg",
            "http://img.cdn.example/img/20220622/k5dNYzewhk.jpg",
            "http://img.cdn.example/img/20220622/2zrnpDrJeM.jpg",
            "http://img.cdn.example/img/20220622/ByNnRyzGji.jpg",
            "http://img.cdn.example/img/20220622/zYRx4EMZs8.jpg",
            "http://img.cdn.example/img/20220622/7i6QPHh3Cr.jpg",
            "http://img.cdn.example/img/20220622/3E5PdYmSbb.jpg",
            "http://img.cdn.example/img/20220622/xHirfxwmnW.jpg",
            "http://img.cdn.example/img/20220622/2rTzjk4Mca.jpg",
            "http://img.cdn.example/img/20220622/KzWCNGXTxb.jpg",
            "http://img.cdn.example/img/20220622/bSHyGWs5G6.jpg",
            "http://img.cdn.example/img/20220622/CEG82axdhd.jpg",
            "http://img.cdn.example/img/20220622/XKhBWfp57Y.jpg",
            "http://img.cdn.example/img/20220622/X3C8SfBefX.jpg",
            "http://img.cdn.example/img/20220622/DPiZnXGQiM.jpg",
            "http://img.cdn.example/img/20220622/Txm4QChjNt.jpg",
            "http://img.cdn.example/img/20220622/Mz8fBG3cS6.jpg",
            "http://img.cdn.example/img/20220622/Esc25QFHfw.jpg",
            "http://img.cdn.example/img/20220622/6rSRpmA2yy.jpg",
            "http://img.cdn.example/img/20220622/BrfjMbDCsk.jpg",
            "http://img.cdn.example/img/20220622/BzyetTCBts.jpg",
            "http://img.cdn.example/img/20220622/GNZjAbmf5X.jpg",
            "http://img.cdn.example/img/20220622/D7Rh2HfDWW.jpg",
            "http://img.cdn.example/img/20220622/FBZTG6DdFK.jpg",
            "http://img.cdn.example/img/20220622/KeTk64zrpz.jpg",
            "http://img.cdn.example/img/20220622/rri5FZsHG7.jpg",
            "http://img.cdn.example/img/20220622/Ch8NnhZ2hn.jpg",
            "http://img.cdn.example/img/20220622/JbwHRNWJm8.jpg",
            "http://img.cdn.example/img/20220622/PHjkXpx7nJ.jpg",
            "http://img.cdn.example/img/20220622/EaHnBiBh6m.jpg",
            "http://img.cdn.example/img/20220622/i2Fe4fyrRf.jpg",
            "http://img.cdn.example/img/20220622/csSjSincHH.jpg",
            "http://img.cdn.example/img/20220622/nXA55F46WG.jpg",
            "http://img.cdn.example/img/20220622/77TcFZDksp.jpg",
            "http://img.cdn.example/img/20220622/wpdMdMjfzS.jpg",
            "http://img.cdn.example/img/20220622/2JtyKZteZK.jpg",
            "http://img.cdn.example/img/20220622/hcYZDpRABf.jpg",
            "http://img.cdn.example/img/20220622/tmsRktrNCE.jpg",
            "http://img.cdn.example/img/20220622/GAhEhyTQZ3.jpg",
            "http://img.cdn.example/img/20220622/jmPHRcQxnF.jpg",
            "http://img.cdn.example/img/20220622/2SwR3pfWrE.jpg",
            "http://img.cdn.example/img/20220622/x2WdEeE2RF.jpg",
            "http://img.cdn.example/img/20220622/FMtjGHWCFB.jpg",
            "http://img.cdn.example/img/20220622/sE7YTim4QQ.jpg",
            "http://img.cdn.example/img/20220622/6sMBd22DNZ.jpg",
            "http://img.cdn.example/img/20220622/4xGjs7Pbfy.jpg",
            "http://img.cdn.example/img/20220622/6ap4XRNPrb.jpg",
            "http://img.cdn.example/img/20220622/cD3dt6nnZa.jpg",
            "http://img.cdn.example/img/20220622/YdmcB7Mrj6.jpg",
            "http://img.cdn.example/img/20220622/FiRzxYpJHn.jpg",
            "http://img.cdn.example/img/20220622/ydwc4WGdeK.jpg",
            "http://img.cdn.example/img/20220622/HWHrrak3HR.jpg",
            "http://img.cdn.example/img/20220622/aG3hxDxKA5.jpg",
            "http://img.cdn.example/img/20220622/2RkHhJZWDh.jpg",
            "http://img.cdn.example/img/20220622/GX2ARHPYTj.jpg",
            "http://img.cdn.example/img/20220622/zEwXYFxQcs.jpg",
            "http://img.cdn.example/img/20220622/DDiXxx2cKt.jpg",
            "http://img.cdn.example/img/20220622/xFBNNHN75K.jpg",
            "http://img.cdn.example/img/20220622/e47xaGmwf5.jpg",
            "http://img.cdn.example/img/20220622/MzhEQJaPba.jpg",
            "http://img.cdn.example/img/20220622/5ahzyX23pH.jpg",
            "http://img.cdn.example/img/20220622/87BwRbzGB8.jpg",
            "http://img.cdn.example/img/20220622/wKHQx8WdQi.jpg",
            "http://img.cdn.example/img/20220622/h3j4RhFkFt.jpg",
            "http://img.cdn.example/img/20220622/e8iiczHaRB.jpg",
            "http://img.cdn.example/img/20220622/iXriF4E6zE.jpg",
            "http://img.cdn.example/img/20220622/bQXdeR2NYm.jpg",
            "http://img.cdn.example/img/20220622/Nn6KK6jr2z.jpg",
            "http://img.cdn.example/img/20220622/peGJxfzY6i.jpg",
            "http://img.cdn.example/img/20220622/DRshyBp7D8.jpg",
            "http://img.cdn.example/img/20220622/xyAG3zK8wQ.jpg",
            "http://img.cdn.example/img/20220622/55B2X75YYb.jpg",
            "http://img.cdn.example/img/20220622/8HA4ZAp8f5.jpg",
            "http://img.cdn.example/img/20220622/ab2K7HKRky.jpg",
            "http://img.cdn.example/img/20220622/t728kZSxRh.jpg",
            "http://img.cdn.example/img/20220622/pAZsn2JRTE.jpg",
            "http://img.cdn.example/img/20220622/FpS3SAFJfn.jpg",
            "http://img.cdn.example/img/20220622/Ch5SrYHX53.jpg",
            "http://img.cdn.example/img/20220622/3wxE3bB4MQ.jpg",
            "http://img.cdn.example/img/20220622/r3j7cn8xH8.jpg",
            "http://img.cdn.example/img/20220622/Dj3Nmfb85D.jpg",
            "http://img.cdn.example/img/20220622/ictjCaGZb7.jpg",
    };

    /**
     * Chooses its URL independently of getAction, so an icon and an activity line shown side by
     * side are not tied to each other; two calls to each give unrelated pairs.
     */
    public static String getIcon() {
        // The bound passed to nextInt is derived from the array length, so the array needs at
        // least one entry; with no entries the bound becomes zero and nextInt throws
        // IllegalArgumentException.
        return ICONS[random.nextInt(ICONS.length)];
    }


    // Builds an activity line with a masked phone number, e.g. "用户 139****1234 点餐下单成功"
    public static String getAction() {
        // Same rule as in getIcon: PHONE_PREV needs at least one entry, or the bound is zero and
        // nextInt throws IllegalArgumentException before any text is built.
        String prev = PHONE_PREV[random.nextInt(PHONE_PREV.length)];
        // nextInt(9000) returns a value from zero upward, and adding 1000 keeps the result at
        // least 1000 and below 10000, so the int prints as exactly four digits without any
        // padding; for example, a draw of 234 becomes 1234.
        int phoneNo = random.nextInt(9000) + 1000;
        // Worked trace: prefix "139" and suffix 1234 give "用户 139****1234", and the action phrase
        // follows with its own leading space. The int is turned into text by plain string
        // concatenation, with no formatting. A third, separate draw picks the phrase, so ACTIONS
        // also needs at least one entry for nextInt to accept its bound.
        return "用户 " + prev + "****" + phoneNo + ACTIONS[random.nextInt(ACTIONS.length)];
    }

}
