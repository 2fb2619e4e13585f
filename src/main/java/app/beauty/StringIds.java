package app.beauty;

//<editor-fold desc="String Resources">

public abstract class StringIds {
    //<editor-fold desc="Slot Lower">

    public static int string7f1000e4 = 2131755236,
                          string7f100120 = 2131755288,
                          string7f1000e5 = 2131755237,
                          string7f100121 = 2131755289,
                          string7f1000e6 = 2131755238,
                          string7f100122 = 2131755290,
                          string7f1000e7 = 2131755239,
                          string7f100123 = 2131755291,
                          string7f1000e8 = 2131755240,
                          string7f100124 = 2131755292,
                          string7f1000e9 = 2131755241,
                          string7f100125 = 2131755293,
                          string7f1000ea = 2131755242,
                          string7f100126 = 2131755294,
                          string7f1000eb = 2131755243,
                          string7f100127 = 2131755295,
                          string7f1000ec = 2131755244,
                          string7f100128 = 2131755296,
                          string7f1000ed = 2131755245,
                          string7f100129 = 2131755297,
                          string7f1000ee = 2131755246,
                          string7f10012a = 2131755298,
                          string7f1000ef = 2131755247,
                          string7f10012b = 2131755299,
                          string7f1000f0 = 2131755248,
                          string7f1000f1 = 2131755249,
                          string7f1000f2 = 2131755250,
                          string7f1000f3 = 2131755251,
                          string7f1000f4 = 2131755252,
                          string7f1000f5 = 2131755253,
                          string7f1000f6 = 2131755254,
                          string7f1000f7 = 2131755255,
                          string7f1000f8 = 2131755256,
                          string7f1000f9 = 2131755257,
                          string7f1000fa = 2131755258,
                          string7f1000fb = 2131755259,
                          string7f1000fc = 2131755260,
                          string7f1000fd = 2131755261;

    //</editor-fold>
    //<editor-fold desc="Slot Upper">

    public static int string7f100106 = 2131755262,
                          string7f100107 = 2131755263,
                          string7f100108 = 2131755264,
                          string7f100109 = 2131755265,
                          string7f10010a = 2131755266,
                          string7f10010b = 2131755267,
                          string7f10010c = 2131755268,
                          string7f10010d = 2131755269,
                          string7f10010e = 2131755270,
                          string7f10010f = 2131755271,
                          string7f100110 = 2131755272,
                          string7f100111 = 2131755273,
                          string7f100112 = 2131755274,
                          string7f100113 = 2131755275,
                          string7f100114 = 2131755276,
                          string7f100115 = 2131755277,
                          string7f100116 = 2131755278,
                          string7f100117 = 2131755279,
                          string7f100118 = 2131755280,
                          string7f100119 = 2131755281,
                          string7f10011a = 2131755282,
                          string7f10011b = 2131755283,
                          string7f10011c = 2131755284,
                          string7f10011d = 2131755285,
                          string7f10011e = 2131755286,
                          string7f10011f = 2131755287;

    //</editor-fold>
}
//</editor-fold>
