package com.king.view.waveview;

public final class R {
  private R() {}

  public static final class id {
    public static final int RIGHT_TO_LEFT = 2131361804;
    public static final int LEFT_TO_RIGHT = 2131361801;

    private id() {}
  }

  public static final class string {
    public static final int app_name = 2131820633;

    private string() {}
  }

  public static final class attr {
    public static final int waveVertical = 2130970155;
    public static final int waveRefreshInterval = 2130970152;
    public static final int waveAmplitude = 2130970140;
    public static final int waveAutoAnim = 2130970141;
    public static final int waveInverted = 2130970146;
    public static final int waveCount = 2130970143;
    public static final int waveDirection = 2130970145;
    public static final int waveMaxSpeed = 2130970147;
    public static final int waveMinSpeed = 2130970148;
    public static final int waveColor = 2130970142;

    private attr() {}
  }
  public static final class styleable {
    public static final int[] WaveView = {
      R.attr.waveAmplitude, R.attr.waveAutoAnim, R.attr.waveColor, R.attr.waveCount, 
      R.attr.waveDirection, R.attr.waveInverted, R.attr.waveMaxSpeed, R.attr.waveMinSpeed, 
      R.attr.waveRefreshInterval, R.attr.waveVertical
    };

    public static final int WaveView_waveAmplitude = 0;

    public static final int WaveView_waveAutoAnim = 1;

    public static final int WaveView_waveColor = 2;

    public static final int WaveView_waveCount = 3;

    public static final int WaveView_waveDirection = 4;

    public static final int WaveView_waveInverted = 5;

    public static final int WaveView_waveMaxSpeed = 6;

    public static final int WaveView_waveMinSpeed = 7;

    public static final int WaveView_waveRefreshInterval = 8;

    public static final int WaveView_waveVertical = 9;

    private styleable() {}
  }
}
