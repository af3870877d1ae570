package com.rentavan.charts;

public final class R {
    private R() {}

    public static final class bool {
        public static final int sc_defaultShowGridLines = 2130968582;
        public static final int sc_darkShowGridLines = 2130968580;
        public static final int sc_showGridStripes = 2130968583;
        public static final int sc_dashedGridLines = 2130968581;

        private bool() {}
    }

    public static final class string {
        private string() {}

        public static final int ChartNoVersionProperties = 2131623973;
        public static final int TickMarkManagerNoGhosts = 2131624013;
        public static final int SeriesDataPointOutOfRange = 2131624003;
        public static final int CartesianCannotAddPoint = 2131623959;
        public static final int ChartCannotAddNullSeries = 2131623967;
        public static final int RangeManagerInvalidRangeRequested = 2131623999;
        public static final int RangeManagerUnableToSetRange = 2131624002;
        public static final int AxisRangeNotSetPixelCall = 2131623948;

        public static final int AxisRangeNotSetUserCall = 2131623949;
        public static final int SeriesNullDataAdapter = 2131624004;
        public static final int CartesianBaselineWrongType = 2131623958;
        public static final int AxisNullMajorTickFrequency = 2131623947;
        public static final int CrosshairNullFocus = 2131623978;
        public static final int TooltipNullCenter = 2131624014;
        public static final int TooltipNullView = 2131624016;
        public static final int OHLCSeriesBaselineNotApplicable = 2131623989;
        public static final int CandlestickSeriesBaselineNotApplicable = 2131623953;
        public static final int ChartPremiumOnly = 2131623976;
        public static final int StackSeriesIteratorOrdinatesOutofOrder = 2131624006;
        public static final int PieDonutSeriesInvalidData = 2131623992;
        public static final int AnnotationMustBeOnSameChart = 2131623941;
        public static final int AnnotationCannotConvertNullX = 2131623936;
        public static final int AnnotationCannotConvertNullY = 2131623937;
        public static final int CategoryAxisSeriesAlreadyContainsPoint = 2131623963;
        public static final int AxisUnrecognisedOrientation = 2131623951;
        public static final int AxisNullCustomTickMarkValues = 2131623946;
        public static final int AnnotationCannotHaveSameXY = 2131623940;
        public static final int CartesianInvalidDataXY = 2131623960;
        public static final int BandSeriesBaselineNotApplicable = 2131623952;
        public static final int TooltipNullXOrYInCenterPoint = 2131624017;
        public static final int NumberAxisInvalidFrequency = 2131623988;
        public static final int CrosshairNullXOrYInFocusPoint = 2131623979;
        public static final int AxisDataPointsNotNull = 2131623942;
        public static final int RangeManagerLimitsCannotBeNaN  = 2131624000;
        public static final int SeriesStyleIsNull = 2131624005;
        public static final int ChartNoPrimaryY = 2131623972;
        public static final int ChartFailedToCloseInputStream = 2131623970;
        public static final int AxisUndefinedRange = 2131623950;
        public static final int AnnotationCannotHaveNullX = 2131623938;
        public static final int AxisDefaultRangeIsEmpty = 2131623944;
        public static final int DateTimeAxisInvalidDateFrequency = 2131623980;
        public static final int RangeManagerNonPositiveSpan = 2131624001;
        public static final int AxisInsufficientWidth = 2131623945;
        public static final int CannotAddCalculatedUndefinedOrEmptySkip = 2131623954;
        public static final int CannotAddNullUndefinedOrEmptySkip = 2131623956;
        public static final int CartesianNeedMultiValueData = 2131623961;
        public static final int PieDonutSeriesYDataMustBePositive = 2131623993;
        public static final int ChartCannotPassInNullSeriesList = 2131623968;
        public static final int CannotAddNullRepeatedSkipRange = 2131623955;
        public static final int CannotAddSkipToCategoryAxis = 2131623957;
        public static final int ChartCannotAddNullAxis = 2131623966;
        public static final int ChartAxisBelongsToAnotherChart = 2131623965;
        public static final int ChartAlreadyHasThisAxis = 2131623964;
        public static final int TooltipNullDataPoint = 2131624015;
        public static final int ChartPieDonutInCartesian = 2131623975;
        public static final int ChartNoPrimaryX = 2131623971;
        public static final int ChartCartesianInPieDonut = 2131623969;
        public static final int AxisDefaultRangeInternalIsEmpty = 2131623943;
        public static final int AnnotationCannotHaveNullY = 2131623939;
        public static final int ChartRendererExceptionInGL = 2131623977;
        public static final int ChartPieDonutCannotHaveAxes = 2131623974;
        public static final int CategoryAxisIgnoresCustomTickValues = 2131623962;
    }

    public static final class dimen {
        private dimen() {}

        public static final int sc_axisTitleTextSize = 2131099882;
        public static final int sc_defaultAnnotationTextSize = 2131099883;
        public static final int sc_defaultBarLineWidth = 2131099884;
        public static final int sc_defaultColumnLineWidth = 2131099885;
        public static final int sc_defaultCrosshairLineWidth = 2131099886;
        public static final int sc_defaultCrosshairPadding = 2131099887;
        public static final int sc_defaultCrosshairTooltipBorderWidth = 2131099888;
        public static final int sc_defaultCrosshairTooltipCornerRadius = 2131099889;
        public static final int sc_defaultCrosshairTooltipTextSize = 2131099890;
        public static final int sc_defaultDonutCrustThickness = 2131099891;
        public static final int sc_defaultLineWidth = 2131099892;
        public static final int sc_defaultTitleMargin = 2131099893;
        public static final int sc_defaultTitlePadding = 2131099894;
    }

    public static final class color {
        private color() {}

        public static final int sc_blueDarkFill = 2131034289;
        public static final int sc_greenDarkFill = 2131034317;
        public static final int sc_orangeDarkFill = 2131034329;
        public static final int sc_pinkDarkFill = 2131034335;
        public static final int sc_purpleDarkFill = 2131034343;
        public static final int sc_yellowDarkFill = 2131034357;
        public static final int sc_blueDarkFillAlpha = 2131034290;
        public static final int sc_greenDarkFillAlpha = 2131034318;
        public static final int sc_orangeDarkFillAlpha = 2131034330;
        public static final int sc_pinkDarkFillAlpha = 2131034336;
        public static final int sc_purpleDarkFillAlpha = 2131034344;
        public static final int sc_yellowDarkFillAlpha = 2131034358;
        public static final int sc_blueLightFill = 2131034291;
        public static final int sc_greenLightFill = 2131034319;
        public static final int sc_orangeLightFill = 2131034331;
        public static final int sc_pinkLightFill = 2131034337;
        public static final int sc_purpleLightFill = 2131034345;
        public static final int sc_yellowLightFill = 2131034359;

        public static final int sc_radialBlue = 2131034346;
        public static final int sc_radialGreen = 2131034347;
        public static final int sc_radialOrange = 2131034348;
        public static final int sc_radialPink = 2131034349;
        public static final int sc_radialPurple = 2131034350;
        public static final int sc_radialYellow = 2131034351;

        public static final int sc_financialRed = 2131034315;
        public static final int sc_financialBlue = 2131034312;
        public static final int sc_financialGreen = 2131034314;
        public static final int sc_financialBlueAlpha = 2131034313;

        public static final int sc_blueDark = 2131034288;
        public static final int sc_greenDark = 2131034316;
        public static final int sc_orangeDark = 2131034328;
        public static final int sc_pinkDark = 2131034334;
        public static final int sc_purpleDark = 2131034342;
        public static final int sc_yellowDark = 2131034356;

        public static final int sc_annotationDefaultBackgroundColor = 2131034283;
        public static final int sc_annotationDarkBackgroundColor = 2131034281;

        public static final int sc_annotationDefaultTextColor = 2131034284;
        public static final int sc_annotationDarkTextColor = 2131034282;

        public static final int sc_axisDefaultLineColor = 2131034286;
        public static final int sc_axisDarkTitleColor = 2131034285;

        public static final int sc_axisDefaultTitleColor = 2131034287;

        public static final int sc_chartDarkBackgroundColor = 2131034292;
        public static final int sc_chartDefaultBackgroundColor = 2131034294;

        public static final int sc_chartDefaultTitleColor = 2131034295;
        public static final int sc_chartDarkTitleColor = 2131034293;

        public static final int sc_crosshairDarkLineColor = 2131034296;
        public static final int sc_crosshairDefaultLineColor = 2131034297;

        public static final int sc_crosshairTooltipDarkBackgroundColor = 2131034298;
        public static final int sc_crosshairTooltipDefaultBackgroundColor = 2131034302;

        public static final int sc_crosshairTooltipDarkBorderColor = 2131034299;
        public static final int sc_crosshairTooltipDarkLabelBackgroundColor = 2131034300;
        public static final int sc_crosshairTooltipDarkTextColor = 2131034301;

        public static final int sc_crosshairTooltipDefaultBorderColor = 2131034303;
        public static final int sc_crosshairTooltipDefaultLabelBackgroundColor = 2131034304;
        public static final int sc_crosshairTooltipDefaultTextColor = 2131034305;

        public static final int sc_defaultSelectedSeriesColor = 2131034311;

        public static final int sc_gridDarkLineColor = 2131034320;
        public static final int sc_gridDefaultLineColor = 2131034321;

        public static final int sc_legendDarkBackgroundColor = 2131034322;
        public static final int sc_legendDefaultBackgroundColor = 2131034325;

        public static final int sc_legendDarkBorderColor = 2131034323;
        public static final int sc_legendDefaultBorderColor = 2131034326;

        public static final int sc_legendDarkTextColor = 2131034324;
        public static final int sc_legendDefaultTextColor = 2131034327;

        public static final int sc_pieDonutLabelDarkColor = 2131034332;
        public static final int sc_pieDonutLabelDefaultColor = 2131034333;

        public static final int sc_plotDarkAreaColor = 2131034339;
        public static final int sc_plotDefaultAreaColor = 2131034341;
        public static final int sc_plotDarkAreaBorderColor = 2131034338;
        public static final int sc_plotDefaultAreaBorderColor = 2131034340;

        public static final int sc_tickDarkLabelColor = 2131034352;
        public static final int sc_tickDefaultLabelColor = 2131034354;

        public static final int sc_tickDarkLineColor = 2131034353;
        public static final int sc_tickDefaultLineColor = 2131034355;

        public static final int sc_defaultAlternateGridStripeColor = 2131034309;
        public static final int sc_defaultGridStripeColor = 2131034310;
        public static final int sc_crustColor = 2131034306;

        public static final int sc_darkAlternateGridStripeColor = 2131034307;
        public static final int sc_darkGridStripeColor = 2131034308;
    }

    public static final class attr {
        public static final int sc_seriesAreaGradientTransparentColor1 = 2130903462;
        public static final int sc_seriesAreaGradientTransparentColor2 = 2130903463;
        public static final int sc_seriesAreaGradientTransparentColor3 = 2130903464;
        public static final int sc_seriesAreaGradientTransparentColor4 = 2130903465;
        public static final int sc_seriesAreaGradientTransparentColor5 = 2130903466;
        public static final int sc_seriesAreaGradientTransparentColor6 = 2130903467;
        public static final int sc_donutCrustThickness = 2130903433;

        private attr() {}

        public static final int sc_alternateGridStripeColor = 2130903405;
        public static final int sc_annotationBackgroundColor = 2130903406;
        public static final int sc_annotationTextColor = 2130903407;
        public static final int sc_annotationTextSize = 2130903408;
        public static final int sc_axisLineColor = 2130903409;
        public static final int sc_axisTitleColor = 2130903410;
        public static final int sc_axisTitleTextSize = 2130903411;
        public static final int sc_bandSeriesAreaColor = 2130903412;
        public static final int sc_bandSeriesAreaInvertedColor = 2130903413;
        public static final int sc_bandSeriesHighColor = 2130903414;
        public static final int sc_bandSeriesLowColor = 2130903415;
        public static final int sc_barLineWidth = 2130903416;
        public static final int sc_chartBackgroundColor = 2130903417;
        public static final int sc_chartTitleColor = 2130903418;
        public static final int sc_columnLineWidth = 2130903419;
        public static final int sc_crosshairLineColor = 2130903420;
        public static final int sc_crosshairLineWidth = 2130903421;
        public static final int sc_crosshairPadding = 2130903422;
        public static final int sc_crosshairTooltipBackgroundColor = 2130903423;
        public static final int sc_crosshairTooltipBorderColor = 2130903424;
        public static final int sc_crosshairTooltipBorderWidth = 2130903425;
        public static final int sc_crosshairTooltipCornerRadius = 2130903426;
        public static final int sc_crosshairTooltipLabelBackgroundColor = 2130903427;
        public static final int sc_crosshairTooltipTextColor = 2130903428;
        public static final int sc_crosshairTooltipTextSize = 2130903429;
        public static final int sc_dashedGridLines = 2130903430;
        public static final int sc_defaultCrustColor = 2130903431;
        public static final int sc_defaultSelectedSeriesColor = 2130903432;
        public static final int sc_financialFallingColor = 2130903434;
        public static final int sc_financialRisingColor = 2130903435;
        public static final int sc_gridLineColor = 2130903436;
        public static final int sc_gridStripeColor = 2130903437;
        public static final int sc_legendBackgroundColor = 2130903438;
        public static final int sc_legendBorderColor = 2130903439;
        public static final int sc_legendTextColor = 2130903440;
        public static final int sc_lineWidth = 2130903441;
        public static final int sc_pieDonutFlavorColor1 = 2130903442;
        public static final int sc_pieDonutFlavorColor2 = 2130903443;
        public static final int sc_pieDonutFlavorColor3 = 2130903444;
        public static final int sc_pieDonutFlavorColor4 = 2130903445;
        public static final int sc_pieDonutFlavorColor5 = 2130903446;
        public static final int sc_pieDonutFlavorColor6 = 2130903447;
        public static final int sc_pieDonutLabelColor = 2130903448;
        public static final int sc_plotAreaColor = 2130903449;
        public static final int sc_seriesAreaColor1 = 2130903450;
        public static final int sc_seriesAreaColor2 = 2130903451;
        public static final int sc_seriesAreaColor3 = 2130903452;
        public static final int sc_seriesAreaColor4 = 2130903453;
        public static final int sc_seriesAreaColor5 = 2130903454;
        public static final int sc_seriesAreaColor6 = 2130903455;
        public static final int sc_seriesAreaGradientColor1 = 2130903456;
        public static final int sc_seriesAreaGradientColor2 = 2130903457;
        public static final int sc_seriesAreaGradientColor3 = 2130903458;
        public static final int sc_seriesAreaGradientColor4 = 2130903459;
        public static final int sc_seriesAreaGradientColor5 = 2130903460;
        public static final int sc_seriesAreaGradientColor6 = 2130903461;
        public static final int sc_seriesLineColor1 = 2130903468;
        public static final int sc_seriesLineColor2 = 2130903469;
        public static final int sc_seriesLineColor3 = 2130903470;
        public static final int sc_seriesLineColor4 = 2130903471;
        public static final int sc_seriesLineColor5 = 2130903472;
        public static final int sc_seriesLineColor6 = 2130903473;
        public static final int sc_showGridLines = 2130903474;
        public static final int sc_showGridStripes = 2130903475;
        public static final int sc_tickLabelColor = 2130903476;
        public static final int sc_tickLineColor = 2130903477;
        public static final int sc_titleMargin = 2130903478;
        public static final int sc_titlePadding = 2130903479;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ChartTheme = { 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479 };
        public static final int ChartTheme_sc_alternateGridStripeColor = 0;
        public static final int ChartTheme_sc_annotationBackgroundColor = 1;
        public static final int ChartTheme_sc_annotationTextColor = 2;
        public static final int ChartTheme_sc_annotationTextSize = 3;
        public static final int ChartTheme_sc_axisLineColor = 4;
        public static final int ChartTheme_sc_axisTitleColor = 5;
        public static final int ChartTheme_sc_axisTitleTextSize = 6;
        public static final int ChartTheme_sc_bandSeriesAreaColor = 7;
        public static final int ChartTheme_sc_bandSeriesAreaInvertedColor = 8;
        public static final int ChartTheme_sc_bandSeriesHighColor = 9;
        public static final int ChartTheme_sc_bandSeriesLowColor = 10;
        public static final int ChartTheme_sc_barLineWidth = 11;
        public static final int ChartTheme_sc_chartBackgroundColor = 12;
        public static final int ChartTheme_sc_chartTitleColor = 13;
        public static final int ChartTheme_sc_columnLineWidth = 14;
        public static final int ChartTheme_sc_crosshairLineColor = 15;
        public static final int ChartTheme_sc_crosshairLineWidth = 16;
        public static final int ChartTheme_sc_crosshairPadding = 17;
        public static final int ChartTheme_sc_crosshairTooltipBackgroundColor = 18;
        public static final int ChartTheme_sc_crosshairTooltipBorderColor = 19;
        public static final int ChartTheme_sc_crosshairTooltipBorderWidth = 20;
        public static final int ChartTheme_sc_crosshairTooltipCornerRadius = 21;
        public static final int ChartTheme_sc_crosshairTooltipLabelBackgroundColor = 22;
        public static final int ChartTheme_sc_crosshairTooltipTextColor = 23;
        public static final int ChartTheme_sc_crosshairTooltipTextSize = 24;
        public static final int ChartTheme_sc_dashedGridLines = 25;
        public static final int ChartTheme_sc_defaultCrustColor = 26;
        public static final int ChartTheme_sc_defaultSelectedSeriesColor = 27;
        public static final int ChartTheme_sc_donutCrustThickness = 28;
        public static final int ChartTheme_sc_financialFallingColor = 29;
        public static final int ChartTheme_sc_financialRisingColor = 30;
        public static final int ChartTheme_sc_gridLineColor = 31;
        public static final int ChartTheme_sc_gridStripeColor = 32;
        public static final int ChartTheme_sc_legendBackgroundColor = 33;
        public static final int ChartTheme_sc_legendBorderColor = 34;
        public static final int ChartTheme_sc_legendTextColor = 35;
        public static final int ChartTheme_sc_lineWidth = 36;
        public static final int ChartTheme_sc_pieDonutFlavorColor1 = 37;
        public static final int ChartTheme_sc_pieDonutFlavorColor2 = 38;
        public static final int ChartTheme_sc_pieDonutFlavorColor3 = 39;
        public static final int ChartTheme_sc_pieDonutFlavorColor4 = 40;
        public static final int ChartTheme_sc_pieDonutFlavorColor5 = 41;
        public static final int ChartTheme_sc_pieDonutFlavorColor6 = 42;
        public static final int ChartTheme_sc_pieDonutLabelColor = 43;
        public static final int ChartTheme_sc_plotAreaColor = 44;
        public static final int ChartTheme_sc_seriesAreaColor1 = 45;
        public static final int ChartTheme_sc_seriesAreaColor2 = 46;
        public static final int ChartTheme_sc_seriesAreaColor3 = 47;
        public static final int ChartTheme_sc_seriesAreaColor4 = 48;
        public static final int ChartTheme_sc_seriesAreaColor5 = 49;
        public static final int ChartTheme_sc_seriesAreaColor6 = 50;
        public static final int ChartTheme_sc_seriesAreaGradientColor1 = 51;
        public static final int ChartTheme_sc_seriesAreaGradientColor2 = 52;
        public static final int ChartTheme_sc_seriesAreaGradientColor3 = 53;
        public static final int ChartTheme_sc_seriesAreaGradientColor4 = 54;
        public static final int ChartTheme_sc_seriesAreaGradientColor5 = 55;
        public static final int ChartTheme_sc_seriesAreaGradientColor6 = 56;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor1 = 57;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor2 = 58;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor3 = 59;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor4 = 60;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor5 = 61;
        public static final int ChartTheme_sc_seriesAreaGradientTransparentColor6 = 62;
        public static final int ChartTheme_sc_seriesLineColor1 = 63;
        public static final int ChartTheme_sc_seriesLineColor2 = 64;
        public static final int ChartTheme_sc_seriesLineColor3 = 65;
        public static final int ChartTheme_sc_seriesLineColor4 = 66;
        public static final int ChartTheme_sc_seriesLineColor5 = 67;
        public static final int ChartTheme_sc_seriesLineColor6 = 68;
        public static final int ChartTheme_sc_showGridLines = 69;
        public static final int ChartTheme_sc_showGridStripes = 70;
        public static final int ChartTheme_sc_tickLabelColor = 71;
        public static final int ChartTheme_sc_tickLineColor = 72;
        public static final int ChartTheme_sc_titleMargin = 73;
        public static final int ChartTheme_sc_titlePadding = 74;
    }

    public static final class style {
        private style() {}

        public static final int Theme_Default = 2131689826;
        public static final int Theme_Default_Dark = 2131689827;
        public static final int Theme_Default_Light = 2131689828;
    }
}
