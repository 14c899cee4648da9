package com.example.control;

public final class R {

  private R() {}

  public static final class anim {

    public static final int dialog_enter = 2130771992;
    public static final int dialog_exit = 2130771993;

    private anim() {}
  }

  public static final class drawable {

    public static final int dialog_loading = 2131099745;
    public static final int loading_bg = 2131099765;
    public static final int popup_bg = 2131099786;

    private drawable() {}
  }

  public static final class id {

    public static final int dialog_loading_view = 2131165327;
    public static final int progressBar1 = 2131165434;
    public static final int tipTextView = 2131165580;

    private id() {}
  }

  public static final class layout {

    public static final int dialog_loading = 2131361833;

    private layout() {}
  }

  public static final class mipmap {

    public static final int dialog_loading_img = 2131427328;
    public static final int loading_icon = 2131427331;

    private mipmap() {}
  }

  public static final class style {

    public static final int MyDialogStyle = 2131624102;
    public static final int PopWindowAnimStyle = 2131624113;

    private style() {}
  }
}
