package app.beauty;

//<editor-fold desc="Style Resources">

public abstract class StyleIds {
    //<editor-fold desc="Default">

    public static int defaultStyle = 2132279320;

    //</editor-fold>
}
//</editor-fold>
