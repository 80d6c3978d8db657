/*
 * Builds and holds the game's shared drawing resources: an array of sprite bitmaps, the typefaces,
 * a set of Paint objects sized from the screen, and layout offsets derived from the same screen
 * size. The constructor loads the fonts, sizes every paint and computes line heights and margins,
 * but it decodes no bitmaps. Bitmaps are filled one stage at a time: loadSprites handles stages
 * 0–25 and loadScaledSprites handles 26–92. Many stages rotate bitmaps that an earlier stage
 * created, so the stages have to run in ascending order. Each load call bumps loadStep and clears
 * loading, stage 92 sets allLoaded, and createCanvas and getCanvas hand out canvases over the
 * full-screen bitmap in slot 346.
 */
package com.jalredor.zombees;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Fields are package-visible and have no getters apart from the canvas methods; shadowPaint and
 * glowPaint are the only static members, so those two are shared across every instance.
 */
public class SpriteCache {

	/**
	 * Sets the size of sprites; the highest slot any stage writes is 346, the last index of a
	 * 347-element array, so writing a slot past it needs this count raised.
	 */
	final int spriteSlotCount = 347;
	
	/**
	 * Raw-resource bitmaps land in slots between 1 and 58 and from 335 up, while rotated copies
	 * fill 59–334 in runs of fifteen, except 194–199, which hold separately decoded animation
	 * frames. Slot 346 is the drawing surface behind the canvas methods, and every slot stays null
	 * until the stage that writes it has run.
	 */
	Bitmap [] sprites = new Bitmap[spriteSlotCount];
	Bitmap [] spareSprites = new Bitmap[10];
	/**
	 * Copied from the constructor arguments; every full-screen bitmap and most paint sizes are
	 * derived from these two values.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * A boxed Float; the constructor replaces this default with whatever Float object the caller
	 * passes, null included.
	 */
	Float scale = (float) 0.0;
	
	//forms for on screen text
	Paint greenPaint = new Paint(), yellowPaint = new Paint(), redPaint = new Paint(), whitePaint = new Paint(), whiteStrokePaint = new Paint(), blackStrokePaint = new Paint(), whiteCounterPaint = new Paint();
	/**
	 * Static, so every SpriteCache shares this paint and glowPaint: each constructor call
	 * reconfigures them, and the screen height of the most recently built instance decides their
	 * text size for all instances.
	 */
	static Paint shadowPaint = new Paint();
	/**
	 * Configured white at the same text size as shadowPaint, but without the lowered alpha.
	 */
	static Paint glowPaint = new Paint();
	Paint goldMediumPaint = new Paint();
	Paint blackMediumPaint = new Paint();
	Paint goldSmallPaint = new Paint(), blackSmallPaint = new Paint();
	Paint goldLargePaint = new Paint(), blackLargePaint = new Paint();
	Paint whiteMediumPaint = new Paint();
	Paint whiteSmallPaint = new Paint();
	Paint whiteLinePaint = new Paint(), blackLinePaint = new Paint();
	/**
	 * The four title paints share one text size, screenHeight/4, but differ in typeface:
	 * goldTitlePaint and blackTitleShadowPaint use numberFont, while whiteTitlePaint and
	 * blackTitlePaint use titleFont.
	 */
	Paint whiteTitlePaint = new Paint(), blackTitlePaint = new Paint(), goldTitlePaint = new Paint(), blackTitleShadowPaint = new Paint();	
	
	//line heights to match the paint
	int counterLineHeight = 0;
	/**
	 * Both heights are cumulative offsets: titleLineHeight is measured from the top, and
	 * mediumLineHeight adds the medium spacing on top of it.
	 */
	int titleLineHeight = 0;
	int mediumLineHeight = 0;
	
	//margins and spaces
	int padding = 0;
	/**
	 * rightEdge is computed with the full padding, and padding is halved only afterwards, so the
	 * two fields end up based on different padding values.
	 */
	int rightEdge = 0;

	//loads the fonts and sets up the paints sized to the screen
	SpriteCache(Context context, int screenHeight, int screenWidth, Float scale) {
		
		// These sizes use the constructor parameters, because screenHeight and screenWidth here
		// name the parameters, which shadow the fields that stay 0 until the assignments below.
		// Unit and projectile sizes follow the screen height and upgrade icons follow the width;
		// all three are doubles, truncated to int at each use.
		unitSize = ImageUtils.levelScaleSeventh(screenHeight);
		upgradeSize = ImageUtils.toTenths(screenWidth);
		projectileSize = ImageUtils.levelScaleQuarter(screenHeight);
		
		appContext = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.scale = scale;
		
		// Each call reads a separate Typeface from the assets even where the file repeats:
		// titleFont and bodyFont both come from futr.ttf, and numberFont and altNumberFont both
		// come from noice.ttf. A missing asset makes createFromAsset throw, which aborts
		// construction.
		this.titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/futr.ttf");
		
		this.numberFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/noice.ttf");
		
		this.bodyFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/futr.ttf");

		this.altNumberFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/noice.ttf");		
		
		this.bookFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/book.ttf");
		
		this.kingFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/king.ttf");
		this.sunshineFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/sunshine.ttf");
		this.chinyenFont = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/chinyen.ttf");

		
		this.redPaint.setColor(this.appContext.getResources().getColor(R.color.hot_red_color));
		// Integer division: a 720-pixel-high screen gives a stroke of 7, and any height under 100
		// gives 0, which the else branch replaces with 1.
		if(screenHeight/100 > 0 ) this.redPaint.setStrokeWidth(screenHeight/100);
		else this.redPaint.setStrokeWidth(1);
		this.redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.redPaint.setAntiAlias(true);
		
		this.whitePaint.setColor(this.appContext.getResources().getColor(R.color.white_color));
		if(screenHeight/100 > 0 ) this.whitePaint.setStrokeWidth(screenHeight/100);
		else this.whitePaint.setStrokeWidth(1);
		this.whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.whitePaint.setAntiAlias(true);	

		// android.R.color.white is the platform colour, unlike the app's own R.color.white_color
		// used by whitePaint.
		this.whiteStrokePaint.setColor(this.appContext.getResources().getColor(android.R.color.white));
		this.whiteStrokePaint.setStrokeWidth(1);
		this.whiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.whiteStrokePaint.setAntiAlias(true);

		// blackStrokePaint, yellowPaint and greenPaint get only a colour, so they keep Paint's
		// default style, stroke width and anti-alias setting.
		this.blackStrokePaint.setColor(this.appContext.getResources().getColor(android.R.color.black));

		
		this.yellowPaint.setColor(this.appContext.getResources().getColor(R.color.yellow_color));

		
		this.greenPaint.setColor(this.appContext.getResources().getColor(R.color.green_color));
	
	    // A 720-high screen gives 180 for all four title paints; no minimum is applied here,
	    // unlike the large and small sizes below.
	    int titleHeight = this.screenHeight/4;

	    //gold title
	    this.goldTitlePaint.setColor(this.appContext.getResources().getColor(R.color.gold_color));
	    this.goldTitlePaint.setTextSize(titleHeight);
	    this.goldTitlePaint.setTypeface(this.numberFont);
	  	this.goldTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.goldTitlePaint.setAntiAlias(true);
	  	
	    //black title
	    this.blackTitleShadowPaint.setColor(this.appContext.getResources().getColor(R.color.black_color));
	    this.blackTitleShadowPaint.setTextSize(titleHeight);
	    this.blackTitleShadowPaint.setTypeface(this.numberFont);
	  	this.blackTitleShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.blackTitleShadowPaint.setAntiAlias(true);
	  	
	  	//white title
	    this.whiteTitlePaint.setColor(this.appContext.getResources().getColor(R.color.white_color));
	    // The size and typeface of whiteTitlePaint must both be set before titleLineHeight is
	    // computed, because getFontSpacing reflects them.
	    this.whiteTitlePaint.setTextSize(titleHeight);
	    this.whiteTitlePaint.setTypeface(this.titleFont);
	  	this.whiteTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.whiteTitlePaint.setAntiAlias(true);
	  	
	  	//black title
	    this.blackTitlePaint.setColor(this.appContext.getResources().getColor(R.color.black_color));
	    this.blackTitlePaint.setTextSize(titleHeight);
	    this.blackTitlePaint.setTypeface(this.titleFont);
	  	this.blackTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.blackTitlePaint.setAntiAlias(true);
	    
		//advance line height
		this.titleLineHeight = (screenHeight/4) + (int) this.whiteTitlePaint.getFontSpacing()/2;
		
	    //counter
		int counterWidth = this.screenWidth/30;
		// titleLineHeight, computed just above, is screenHeight/4 plus half the title spacing. The
		// int cast applies before the division, so a spacing of 211.5 gives 211/2 = 105, and 180 +
		// 105 = 285 on a 720-high screen. counterWidth is screenWidth/30, which is 42 on a
		// 1280-wide screen, with no lower bound.
		this.whiteCounterPaint.setColor(this.appContext.getResources().getColor(R.color.white_color));
		// counterLineHeight is read from this paint's font spacing at the end of the constructor,
		// so changing this size or typeface also moves that height.
		this.whiteCounterPaint.setTextSize(counterWidth);
		this.whiteCounterPaint.setTypeface(this.titleFont);
		this.whiteCounterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.whiteCounterPaint.setAntiAlias(true);		
		
	    // A 720-high screen gives 72; headerX below relies on this value being exactly
	    // screenHeight/10.
	    int mediumHeight = this.screenHeight/10;

	    //gold medium
	    this.goldMediumPaint.setColor(this.appContext.getResources().getColor(R.color.gold_color));
	    this.goldMediumPaint.setTextSize(mediumHeight);
	    this.goldMediumPaint.setTypeface(this.numberFont);
	  	this.goldMediumPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.goldMediumPaint.setAntiAlias(true);
	  	
	    //white medium
	    this.whiteMediumPaint.setColor(this.appContext.getResources().getColor(R.color.white_color));
	    // mediumLineHeight is read from this paint, so its size and typeface must be in place
	    // before that line runs.
	    this.whiteMediumPaint.setTextSize(mediumHeight);
	    this.whiteMediumPaint.setTypeface(this.numberFont);
	  	this.whiteMediumPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.whiteMediumPaint.setAntiAlias(true);
	  	
		//advance line height
		this.mediumLineHeight = this.titleLineHeight + (int) (1.5 * this.whiteMediumPaint.getFontSpacing());
		
	    //black medium
	    this.blackMediumPaint.setColor(this.appContext.getResources().getColor(R.color.black_color));
	    // mediumLineHeight, set just above, continues from titleLineHeight: with titleLineHeight
	    // at 285 and a medium spacing of 84.4, 1.5 × 84.4 = 126.6 truncates to 126, giving 411.
	    this.blackMediumPaint.setTextSize(mediumHeight);
	    this.blackMediumPaint.setTypeface(this.numberFont);
	  	this.blackMediumPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.blackMediumPaint.setAntiAlias(true);
	    
		// large text

	    int largeHeight = 0;
	    // Integer division, then clamped to at least 1 below: a 720-high screen gives 65, and
	    // heights under 11 give 1.
	    largeHeight = this.screenHeight/11;
		if(largeHeight < 1) {largeHeight = 1;}

	    //gold
	    this.goldLargePaint.setColor(this.appContext.getResources().getColor(R.color.gold_color));
	    this.goldLargePaint.setTextSize(largeHeight);
	    this.goldLargePaint.setTypeface(this.titleFont);
	  	this.goldLargePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.goldLargePaint.setAntiAlias(true);	    
	    
	    //black 
	    this.blackLargePaint.setColor(this.appContext.getResources().getColor(R.color.black_color));
	    this.blackLargePaint.setTextSize(largeHeight);
	    this.blackLargePaint.setTypeface(this.titleFont);
	  	this.blackLargePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.blackLargePaint.setAntiAlias(true);

		// small text


	    int smallHeight = 0;
	    // Two thirds of mediumHeight with integer rounding: 72 − 72/3 = 72 − 24 = 48. The clamp
	    // only takes effect when mediumHeight is 0.
	    smallHeight = mediumHeight - mediumHeight/3;
		if(smallHeight < 1) {smallHeight = 1;}

	    //gold
	    this.goldSmallPaint.setColor(this.appContext.getResources().getColor(R.color.gold_color));
	    this.goldSmallPaint.setTextSize(smallHeight);
	    this.goldSmallPaint.setTypeface(this.titleFont);
	  	this.goldSmallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.goldSmallPaint.setAntiAlias(true);
	    
	    //white small
	    this.whiteSmallPaint.setColor(this.appContext.getResources().getColor(R.color.white_color));
	    this.whiteSmallPaint.setTextSize(smallHeight);
	    this.whiteSmallPaint.setTypeface(this.titleFont);
	  	this.whiteSmallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.whiteSmallPaint.setAntiAlias(true);
	    
	    //black small
	    this.blackSmallPaint.setColor(this.appContext.getResources().getColor(R.color.black_color));
	    this.blackSmallPaint.setTextSize(smallHeight);
	    this.blackSmallPaint.setTypeface(this.titleFont);
	  	this.blackSmallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	this.blackSmallPaint.setAntiAlias(true);
	    
		//various paints

	  	int strokeWidth = this.screenWidth/300;
	  	// screenWidth/300 is 4 at 1280 wide and 0 below 300 wide, hence the floor of 1.
	  	// messageHeight, screenWidth/6 (213 at 1280 wide), has no floor.
	  	if(strokeWidth < 1) {strokeWidth = 1;}
	    int messageHeight = 0;
	    messageHeight = this.screenWidth/6;

		
		this.whiteLinePaint.setColor(this.appContext.getResources().getColor(android.R.color.white));
		this.whiteLinePaint.setStrokeWidth(strokeWidth);	
		
		this.whiteLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.whiteLinePaint.setAntiAlias(true);
		this.whiteLinePaint.setTypeface(this.bodyFont);
		this.whiteLinePaint.setTextSize(messageHeight);

		this.blackLinePaint.setColor(this.appContext.getResources().getColor(android.R.color.black));
		this.blackLinePaint.setStrokeWidth(strokeWidth);	

		this.blackLinePaint.setTypeface(this.bodyFont);
		this.blackLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.blackLinePaint.setAntiAlias(true);
		this.blackLinePaint.setTextSize(messageHeight);
		

		
		shadowPaint.setColor(this.appContext.getResources().getColor(android.R.color.black));
		// screenHeight/13 is 55 on a 720-high screen, and glowPaint uses the same size.
		shadowPaint.setTextSize(this.screenHeight/13);
		shadowPaint.setTypeface(this.bodyFont);
		shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shadowPaint.setAntiAlias(true);
		// setColor replaces the whole ARGB value, alpha included, so setAlpha(200) has to come
		// after it; swapping the two calls would leave the shadow fully opaque.
		shadowPaint.setAlpha(200);
		
		glowPaint.setColor(this.appContext.getResources().getColor(android.R.color.white));
		glowPaint.setTextSize(this.screenHeight/13);
		glowPaint.setTypeface(this.bodyFont);
		glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		glowPaint.setAntiAlias(true);
		 
		// counter text
		//advance line height
		this.counterLineHeight = (int) this.whiteCounterPaint.getFontSpacing();
	  
		//default margins
		this.headerX = (this.screenHeight/10) - ((this.screenHeight/10) - mediumHeight)/2;
		// headerX, set just above, reduces to screenHeight/10 because mediumHeight equals
		// screenHeight/10, which makes the subtracted term 0 (72 on a 720-high screen). panelX
		// uses the unit u = screenHeight/7 and computes 4u − u/4 − u/4, so a height of 720 gives u
		// = 102 and 408 − 25 − 25 = 358.
		this.panelX = ((this.screenHeight/7) * 4) - (this.screenHeight/7)/4 - (this.screenHeight/7)/4;
		// padding starts as u/3, which is 34 when u = 102. On a 1280 × 720 screen, rightEdge then
		// becomes 1280 − (34 + 306) = 940, and only after that is padding halved to 17.
		this.padding = this.screenHeight/7/3;
		this.rightEdge = this.screenWidth - (this.padding + ((this.screenHeight/7) * 3));
		this.padding = this.padding/2;		
		

		//reset
		this.allLoaded = false;
		

		
	}
	
	private double unitSize, upgradeSize, projectileSize;
	/**
	 * appContext supplies assets, colours and raw drawables to the constructor and to both load
	 * methods, and it is held for the life of the cache.
	 */
	Context appContext;
	Typeface titleFont, numberFont, bodyFont, altNumberFont, bookFont, kingFont, sunshineFont, chinyenFont;

	/**
	 * These fields are declared below the constructor, yet Java runs every field initializer
	 * before the constructor body, so the zeros given to panelX and headerX and the false given to
	 * allLoaded do not overwrite the values the constructor sets.
	 */
	int panelX = 0;
	int headerX = 0;
	
	//second loading pass: rotated copies of loaded sprites in 22 degree steps,
	//returns a row of dots as progress text, or "" for an unknown stage
public String loadScaledSprites(int conformanceStage) {
		
		// Stages that leave progress untouched, such as 27 and 31, return this five-dot default;
		// stages outside 26–92 return an empty string instead.
		String progress = ".....";
		try {
		// Stage numbers continue from loadSprites, which handles 0–25, so the two methods together
		// cover 0–92 without overlap.
		switch(conformanceStage) {
		// Each source bitmap gets fifteen copies rotated in 22° steps, 22 through 330, placed in
		// consecutive slots and spread over four stages of 4, 4, 4 and 3 copies. For sprites[35],
		// the copy at 22·k degrees lands in slot 88 + k, so k = 15 (330°) goes to slot 103. The
		// unrotated source keeps its own slot and is filled by loadSprites stage 12, which must
		// have run first.
		case 26:sprites[89] = ImageUtils.rotateBitmap(sprites[35], 22);
		sprites[90] = ImageUtils.rotateBitmap(sprites[35], 44);
		sprites[91] = ImageUtils.rotateBitmap(sprites[35], 66);
		sprites[92] = ImageUtils.rotateBitmap(sprites[35], 88);
		progress = "....";
		
		break;case 27:
		sprites[93] = ImageUtils.rotateBitmap(sprites[35], 110);
		sprites[94] = ImageUtils.rotateBitmap(sprites[35], 132);
		sprites[95] = ImageUtils.rotateBitmap(sprites[35], 154);
		sprites[96] = ImageUtils.rotateBitmap(sprites[35], 176);
		
		break;case 28:
		sprites[97] = ImageUtils.rotateBitmap(sprites[35], 198);
		sprites[98] = ImageUtils.rotateBitmap(sprites[35], 220);
		sprites[99] = ImageUtils.rotateBitmap(sprites[35], 242);
		sprites[100] = ImageUtils.rotateBitmap(sprites[35], 264);
		progress = "....";
		
		break; case 29:sprites[101] = ImageUtils.rotateBitmap(sprites[35], 286);
		sprites[102] = ImageUtils.rotateBitmap(sprites[35], 308);
		sprites[103] = ImageUtils.rotateBitmap(sprites[35], 330);		
		progress = "...";

		// Rotates sprites[34], decoded in loadSprites stage 12, into slots 104–118.
		break;case 30:
		sprites[104] = ImageUtils.rotateBitmap(sprites[34], 22);
		sprites[105] = ImageUtils.rotateBitmap(sprites[34], 44);
		sprites[106] = ImageUtils.rotateBitmap(sprites[34], 66);
		sprites[107] = ImageUtils.rotateBitmap(sprites[34], 88);
		progress = "....";
		
		break;case 31:
		sprites[108] = ImageUtils.rotateBitmap(sprites[34], 110);
		sprites[109] = ImageUtils.rotateBitmap(sprites[34], 132);
		sprites[110] = ImageUtils.rotateBitmap(sprites[34], 154);
		sprites[111] = ImageUtils.rotateBitmap(sprites[34], 176);
		
		break;case 32:
		sprites[112] = ImageUtils.rotateBitmap(sprites[34], 198);
		sprites[113] = ImageUtils.rotateBitmap(sprites[34], 220);
		sprites[114] = ImageUtils.rotateBitmap(sprites[34], 242);
		sprites[115] = ImageUtils.rotateBitmap(sprites[34], 264);
		progress = "....";
		
		break; case 33:sprites[116] = ImageUtils.rotateBitmap(sprites[34], 286);
		sprites[117] = ImageUtils.rotateBitmap(sprites[34], 308);
		sprites[118] = ImageUtils.rotateBitmap(sprites[34], 330);	
		progress = "...";

		// Rotates sprites[36], also from stage 12, into slots 119–133.
		break;case 34:
		sprites[119] = ImageUtils.rotateBitmap(sprites[36], 22);
		sprites[120] = ImageUtils.rotateBitmap(sprites[36], 44);
		sprites[121] = ImageUtils.rotateBitmap(sprites[36], 66);
		sprites[122] = ImageUtils.rotateBitmap(sprites[36], 88);
		progress = "....";
		
		break;case 35:
		sprites[123] = ImageUtils.rotateBitmap(sprites[36], 110);
		sprites[124] = ImageUtils.rotateBitmap(sprites[36], 132);
		sprites[125] = ImageUtils.rotateBitmap(sprites[36], 154);
		sprites[126] = ImageUtils.rotateBitmap(sprites[36], 176);
		
		break;case 36:
		sprites[127] = ImageUtils.rotateBitmap(sprites[36], 198);
		sprites[128] = ImageUtils.rotateBitmap(sprites[36], 220);
		sprites[129] = ImageUtils.rotateBitmap(sprites[36], 242);
		sprites[130] = ImageUtils.rotateBitmap(sprites[36], 264);
		progress = "....";
		
		break; case 37:sprites[131] = ImageUtils.rotateBitmap(sprites[36], 286);
		sprites[132] = ImageUtils.rotateBitmap(sprites[36], 308);
		sprites[133] = ImageUtils.rotateBitmap(sprites[36], 330);	
		progress = "...";

		// Rotates sprites[37], from stage 12, into slots 134–148.
		break;case 38:
		sprites[134] = ImageUtils.rotateBitmap(sprites[37], 22);
		sprites[135] = ImageUtils.rotateBitmap(sprites[37], 44);
		sprites[136] = ImageUtils.rotateBitmap(sprites[37], 66);
		sprites[137] = ImageUtils.rotateBitmap(sprites[37], 88);
		progress = "....";
		
		break;case 39:
		sprites[138] = ImageUtils.rotateBitmap(sprites[37], 110);
		sprites[139] = ImageUtils.rotateBitmap(sprites[37], 132);
		sprites[140] = ImageUtils.rotateBitmap(sprites[37], 154);
		sprites[141] = ImageUtils.rotateBitmap(sprites[37], 176);
		
		break;case 40:
		sprites[142] = ImageUtils.rotateBitmap(sprites[37], 198);
		sprites[143] = ImageUtils.rotateBitmap(sprites[37], 220);
		sprites[144] = ImageUtils.rotateBitmap(sprites[37], 242);
		sprites[145] = ImageUtils.rotateBitmap(sprites[37], 264);
		progress = "....";
		
		break; case 41:sprites[146] = ImageUtils.rotateBitmap(sprites[37], 286);
		sprites[147] = ImageUtils.rotateBitmap(sprites[37], 308);
		sprites[148] = ImageUtils.rotateBitmap(sprites[37], 330);			
		progress = "...";
		
		// Rotates sprites[14], the projectile decoded at projectileSize in loadSprites stage 7,
		// into slots 149–163.
		break;case 42:
		sprites[149] = ImageUtils.rotateBitmap(sprites[14], 22);
		sprites[150] = ImageUtils.rotateBitmap(sprites[14], 44);
		sprites[151] = ImageUtils.rotateBitmap(sprites[14], 66);
		sprites[152] = ImageUtils.rotateBitmap(sprites[14], 88);
		progress = "....";
		
		break;case 43:
		sprites[153] = ImageUtils.rotateBitmap(sprites[14], 110);
		sprites[154] = ImageUtils.rotateBitmap(sprites[14], 132);
		sprites[155] = ImageUtils.rotateBitmap(sprites[14], 154);
		sprites[156] = ImageUtils.rotateBitmap(sprites[14], 176);
		
		break;case 44:
		sprites[157] = ImageUtils.rotateBitmap(sprites[14], 198);
		sprites[158] = ImageUtils.rotateBitmap(sprites[14], 220);
		sprites[159] = ImageUtils.rotateBitmap(sprites[14], 242);
		sprites[160] = ImageUtils.rotateBitmap(sprites[14], 264);
		progress = "....";
		
		break; case 45:sprites[161] = ImageUtils.rotateBitmap(sprites[14], 286);
		sprites[162] = ImageUtils.rotateBitmap(sprites[14], 308);
		sprites[163] = ImageUtils.rotateBitmap(sprites[14], 330);	
		progress = "...";
		
		// Rotates sprites[51], a projectile bitmap from loadSprites stage 16, into slots 164–178.
		break;case 46:
		sprites[164] = ImageUtils.rotateBitmap(sprites[51], 22);
		sprites[165] = ImageUtils.rotateBitmap(sprites[51], 44);
		sprites[166] = ImageUtils.rotateBitmap(sprites[51], 66);
		sprites[167] = ImageUtils.rotateBitmap(sprites[51], 88);
		progress = "....";
		
		break;case 47:
		sprites[168] = ImageUtils.rotateBitmap(sprites[51], 110);
		sprites[169] = ImageUtils.rotateBitmap(sprites[51], 132);
		sprites[170] = ImageUtils.rotateBitmap(sprites[51], 154);
		sprites[171] = ImageUtils.rotateBitmap(sprites[51], 176);
		
		break;case 48:
		sprites[172] = ImageUtils.rotateBitmap(sprites[51], 198);
		sprites[173] = ImageUtils.rotateBitmap(sprites[51], 220);
		sprites[174] = ImageUtils.rotateBitmap(sprites[51], 242);
		sprites[175] = ImageUtils.rotateBitmap(sprites[51], 264);
		progress = "....";
		
		break; case 49:sprites[176] = ImageUtils.rotateBitmap(sprites[51], 286);
		sprites[177] = ImageUtils.rotateBitmap(sprites[51], 308);
		sprites[178] = ImageUtils.rotateBitmap(sprites[51], 330);	
		progress = "...";
		
		// Rotates sprites[52], also from stage 16, into slots 179–193.
		break;case 50:
		sprites[179] = ImageUtils.rotateBitmap(sprites[52], 22);
		sprites[180] = ImageUtils.rotateBitmap(sprites[52], 44);
		sprites[181] = ImageUtils.rotateBitmap(sprites[52], 66);
		sprites[182] = ImageUtils.rotateBitmap(sprites[52], 88);
		progress = "....";
		
		break;case 51:
		sprites[183] = ImageUtils.rotateBitmap(sprites[52], 110);
		sprites[184] = ImageUtils.rotateBitmap(sprites[52], 132);
		sprites[185] = ImageUtils.rotateBitmap(sprites[52], 154);
		sprites[186] = ImageUtils.rotateBitmap(sprites[52], 176);
		
		break;case 52:
		sprites[187] = ImageUtils.rotateBitmap(sprites[52], 198);
		sprites[188] = ImageUtils.rotateBitmap(sprites[52], 220);
		sprites[189] = ImageUtils.rotateBitmap(sprites[52], 242);
		sprites[190] = ImageUtils.rotateBitmap(sprites[52], 264);
		progress = "....";
		
		break; case 53:sprites[191] = ImageUtils.rotateBitmap(sprites[52], 286);
		sprites[192] = ImageUtils.rotateBitmap(sprites[52], 308);
		sprites[193] = ImageUtils.rotateBitmap(sprites[52], 330);			
		progress = "...";

		// Slots 194–199 break the rotation pattern: they hold animation frames decoded straight
		// from raw resources at unitSize, rather than at the projectileSize used for the
		// projectile bitmaps in slots 50–52.
		break;case 54:sprites[194] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_smoke_projectile_ani1), (int) this.unitSize, (int) this.unitSize, true);
		sprites[195] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_smoke_projectile_ani2), (int) this.unitSize, (int) this.unitSize, true);
		sprites[196] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_bomb_projectile_ani1), (int) this.unitSize, (int) this.unitSize, true);
		sprites[197] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_bomb_projectile_ani2), (int) this.unitSize, (int) this.unitSize, true);
		progress = "...";
		
		break;case 55:sprites[198] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_missile_projectile_ani1), (int) this.unitSize, (int) this.unitSize, true);
		sprites[199] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_missile_projectile_ani2), (int) this.unitSize, (int) this.unitSize, true);
		
		// Starts the rotation set for sprites[9], the zombee decoded at unitSize in loadSprites
		// stage 5, in slots 200–214; this set begins in the same stage that decodes the last two
		// frames.
		sprites[200] = ImageUtils.rotateBitmap(sprites[9], 22);
		sprites[201] = ImageUtils.rotateBitmap(sprites[9], 44);
		sprites[202] = ImageUtils.rotateBitmap(sprites[9], 66);
		sprites[203] = ImageUtils.rotateBitmap(sprites[9], 88);
		progress = "....";
		
		break;case 56:
		sprites[204] = ImageUtils.rotateBitmap(sprites[9], 110);
		sprites[205] = ImageUtils.rotateBitmap(sprites[9], 132);
		sprites[206] = ImageUtils.rotateBitmap(sprites[9], 154);
		sprites[207] = ImageUtils.rotateBitmap(sprites[9], 176);
		
		break;case 57:
		sprites[208] = ImageUtils.rotateBitmap(sprites[9], 198);
		sprites[209] = ImageUtils.rotateBitmap(sprites[9], 220);
		sprites[210] = ImageUtils.rotateBitmap(sprites[9], 242);
		sprites[211] = ImageUtils.rotateBitmap(sprites[9], 264);
		progress = "....";
		
		break; case 58:sprites[212] = ImageUtils.rotateBitmap(sprites[9], 286);
		sprites[213] = ImageUtils.rotateBitmap(sprites[9], 308);
		sprites[214] = ImageUtils.rotateBitmap(sprites[9], 330);		
		progress = "...";
		
		// Rotates sprites[41] from stage 13 into 215–229. The sets that follow use sprites[42],
		// 39, 43, 44, 40, 45 and 46, decoded in stages 13–15, and each takes the next fifteen
		// slots, up to 334.
		break;case 59:
		sprites[215] = ImageUtils.rotateBitmap(sprites[41], 22);
		sprites[216] = ImageUtils.rotateBitmap(sprites[41], 44);
		sprites[217] = ImageUtils.rotateBitmap(sprites[41], 66);
		sprites[218] = ImageUtils.rotateBitmap(sprites[41], 88);
		progress = "....";
		
		break;case 60:
		sprites[219] = ImageUtils.rotateBitmap(sprites[41], 110);
		sprites[220] = ImageUtils.rotateBitmap(sprites[41], 132);
		sprites[221] = ImageUtils.rotateBitmap(sprites[41], 154);
		sprites[222] = ImageUtils.rotateBitmap(sprites[41], 176);
		
		break; case 61:
		sprites[223] = ImageUtils.rotateBitmap(sprites[41], 198);
		sprites[224] = ImageUtils.rotateBitmap(sprites[41], 220);
		sprites[225] = ImageUtils.rotateBitmap(sprites[41], 242);
		sprites[226] = ImageUtils.rotateBitmap(sprites[41], 264);
		progress = "....";
		
		break;case 62:sprites[227] = ImageUtils.rotateBitmap(sprites[41], 286);
		sprites[228] = ImageUtils.rotateBitmap(sprites[41], 308);
		sprites[229] = ImageUtils.rotateBitmap(sprites[41], 330);		
		progress = "...";

		// Rotates sprites[42], from stage 14, into slots 230–244.
		break;case 63:
		sprites[230] = ImageUtils.rotateBitmap(sprites[42], 22);
		sprites[231] = ImageUtils.rotateBitmap(sprites[42], 44);
		sprites[232] = ImageUtils.rotateBitmap(sprites[42], 66);
		sprites[233] = ImageUtils.rotateBitmap(sprites[42], 88);
		progress = "....";
		
		break;case 64:
		sprites[234] = ImageUtils.rotateBitmap(sprites[42], 110);
		sprites[235] = ImageUtils.rotateBitmap(sprites[42], 132);
		sprites[236] = ImageUtils.rotateBitmap(sprites[42], 154);
		sprites[237] = ImageUtils.rotateBitmap(sprites[42], 176);
		
		break; case 65:
		sprites[238] = ImageUtils.rotateBitmap(sprites[42], 198);
		sprites[239] = ImageUtils.rotateBitmap(sprites[42], 220);
		sprites[240] = ImageUtils.rotateBitmap(sprites[42], 242);
		sprites[241] = ImageUtils.rotateBitmap(sprites[42], 264);
		progress = "....";
		
		break;case 66:sprites[242] = ImageUtils.rotateBitmap(sprites[42], 286);
		sprites[243] = ImageUtils.rotateBitmap(sprites[42], 308);
		sprites[244] = ImageUtils.rotateBitmap(sprites[42], 330);	
		progress = "...";
		
		// Rotates sprites[39], from stage 13, into slots 245–259.
		break;case 67:
		sprites[245] = ImageUtils.rotateBitmap(sprites[39], 22);
		sprites[246] = ImageUtils.rotateBitmap(sprites[39], 44);
		sprites[247] = ImageUtils.rotateBitmap(sprites[39], 66);
		sprites[248] = ImageUtils.rotateBitmap(sprites[39], 88);
		progress = "....";
		
		break;case 68:
		sprites[249] = ImageUtils.rotateBitmap(sprites[39], 110);
		sprites[250] = ImageUtils.rotateBitmap(sprites[39], 132);
		sprites[251] = ImageUtils.rotateBitmap(sprites[39], 154);
		sprites[252] = ImageUtils.rotateBitmap(sprites[39], 176);
		
		break; case 69:
		sprites[253] = ImageUtils.rotateBitmap(sprites[39], 198);
		sprites[254] = ImageUtils.rotateBitmap(sprites[39], 220);
		sprites[255] = ImageUtils.rotateBitmap(sprites[39], 242);
		sprites[256] = ImageUtils.rotateBitmap(sprites[39], 264);
		progress = "....";
		
		break;case 70:sprites[257] = ImageUtils.rotateBitmap(sprites[39], 286);
		sprites[258] = ImageUtils.rotateBitmap(sprites[39], 308);
		sprites[259] = ImageUtils.rotateBitmap(sprites[39], 330);
		progress = "...";
		
		// Rotates sprites[43], from stage 14, into slots 260–274.
		break;case 71:
		sprites[260] = ImageUtils.rotateBitmap(sprites[43], 22);
		sprites[261] = ImageUtils.rotateBitmap(sprites[43], 44);
		sprites[262] = ImageUtils.rotateBitmap(sprites[43], 66);
		sprites[263] = ImageUtils.rotateBitmap(sprites[43], 88);
		progress = "....";
		
		break;case 72:
		sprites[264] = ImageUtils.rotateBitmap(sprites[43], 110);
		sprites[265] = ImageUtils.rotateBitmap(sprites[43], 132);
		sprites[266] = ImageUtils.rotateBitmap(sprites[43], 154);
		sprites[267] = ImageUtils.rotateBitmap(sprites[43], 176);
		
		break; case 73:
		sprites[268] = ImageUtils.rotateBitmap(sprites[43], 198);
		sprites[269] = ImageUtils.rotateBitmap(sprites[43], 220);
		sprites[270] = ImageUtils.rotateBitmap(sprites[43], 242);
		sprites[271] = ImageUtils.rotateBitmap(sprites[43], 264);
		progress = "....";
		
		break;case 74:sprites[272] = ImageUtils.rotateBitmap(sprites[43], 286);
		sprites[273] = ImageUtils.rotateBitmap(sprites[43], 308);
		sprites[274] = ImageUtils.rotateBitmap(sprites[43], 330);
		progress = "...";

		// Rotates sprites[44], from stage 14, into slots 275–289.
		break;case 75:
		sprites[275] = ImageUtils.rotateBitmap(sprites[44], 22);
		sprites[276] = ImageUtils.rotateBitmap(sprites[44], 44);
		sprites[277] = ImageUtils.rotateBitmap(sprites[44], 66);
		sprites[278] = ImageUtils.rotateBitmap(sprites[44], 88);
		progress = "....";
		
		break;case 76:
		sprites[279] = ImageUtils.rotateBitmap(sprites[44], 110);
		sprites[280] = ImageUtils.rotateBitmap(sprites[44], 132);
		sprites[281] = ImageUtils.rotateBitmap(sprites[44], 154);
		sprites[282] = ImageUtils.rotateBitmap(sprites[44], 176);
		
		break; case 77:
		sprites[283] = ImageUtils.rotateBitmap(sprites[44], 198);
		sprites[284] = ImageUtils.rotateBitmap(sprites[44], 220);
		sprites[285] = ImageUtils.rotateBitmap(sprites[44], 242);
		sprites[286] = ImageUtils.rotateBitmap(sprites[44], 264);
		progress = "....";
		
		break;case 78:sprites[287] = ImageUtils.rotateBitmap(sprites[44], 286);
		sprites[288] = ImageUtils.rotateBitmap(sprites[44], 308);
		sprites[289] = ImageUtils.rotateBitmap(sprites[44], 330);
		progress = "...";
		
		// Rotates sprites[40], from stage 13, into slots 290–304.
		break;case 79:
		sprites[290] = ImageUtils.rotateBitmap(sprites[40], 22);
		sprites[291] = ImageUtils.rotateBitmap(sprites[40], 44);
		sprites[292] = ImageUtils.rotateBitmap(sprites[40], 66);
		sprites[293] = ImageUtils.rotateBitmap(sprites[40], 88);
		progress = "....";
		
		break;case 80:
		sprites[294] = ImageUtils.rotateBitmap(sprites[40], 110);
		sprites[295] = ImageUtils.rotateBitmap(sprites[40], 132);
		sprites[296] = ImageUtils.rotateBitmap(sprites[40], 154);
		sprites[297] = ImageUtils.rotateBitmap(sprites[40], 176);
		
		break; case 81:
		sprites[298] = ImageUtils.rotateBitmap(sprites[40], 198);
		sprites[299] = ImageUtils.rotateBitmap(sprites[40], 220);
		sprites[300] = ImageUtils.rotateBitmap(sprites[40], 242);
		sprites[301] = ImageUtils.rotateBitmap(sprites[40], 264);
		progress = "....";
		
		break;case 82:sprites[302] = ImageUtils.rotateBitmap(sprites[40], 286);
		sprites[303] = ImageUtils.rotateBitmap(sprites[40], 308);
		sprites[304] = ImageUtils.rotateBitmap(sprites[40], 330);
		progress = "...";
		
		// Rotates sprites[45], from stage 14, into slots 305–319.
		break;case 83:
		sprites[305] = ImageUtils.rotateBitmap(sprites[45], 22);
		sprites[306] = ImageUtils.rotateBitmap(sprites[45], 44);
		sprites[307] = ImageUtils.rotateBitmap(sprites[45], 66);
		sprites[308] = ImageUtils.rotateBitmap(sprites[45], 88);
		progress = "....";
		
		break;case 84:
		sprites[309] = ImageUtils.rotateBitmap(sprites[45], 110);
		sprites[310] = ImageUtils.rotateBitmap(sprites[45], 132);
		sprites[311] = ImageUtils.rotateBitmap(sprites[45], 154);
		sprites[312] = ImageUtils.rotateBitmap(sprites[45], 176);
		
		break; case 85:
		sprites[313] = ImageUtils.rotateBitmap(sprites[45], 198);
		sprites[314] = ImageUtils.rotateBitmap(sprites[45], 220);
		sprites[315] = ImageUtils.rotateBitmap(sprites[45], 242);
		sprites[316] = ImageUtils.rotateBitmap(sprites[45], 264);
		progress = "....";
		
		break;case 86:sprites[317] = ImageUtils.rotateBitmap(sprites[45], 286);
		sprites[318] = ImageUtils.rotateBitmap(sprites[45], 308);
		sprites[319] = ImageUtils.rotateBitmap(sprites[45], 330);
		progress = "...";
		
		// Rotates sprites[46], from stage 15, into slots 320–334, the last rotation set.
		break;case 87:
		sprites[320] = ImageUtils.rotateBitmap(sprites[46], 22);
		sprites[321] = ImageUtils.rotateBitmap(sprites[46], 44);
		sprites[322] = ImageUtils.rotateBitmap(sprites[46], 66);
		sprites[323] = ImageUtils.rotateBitmap(sprites[46], 88);
		progress = "....";
		
		break;case 88:
		sprites[324] = ImageUtils.rotateBitmap(sprites[46], 110);
		sprites[325] = ImageUtils.rotateBitmap(sprites[46], 132);
		sprites[326] = ImageUtils.rotateBitmap(sprites[46], 154);
		sprites[327] = ImageUtils.rotateBitmap(sprites[46], 176);
		
		break; case 89:
		sprites[328] = ImageUtils.rotateBitmap(sprites[46], 198);
		sprites[329] = ImageUtils.rotateBitmap(sprites[46], 220);
		sprites[330] = ImageUtils.rotateBitmap(sprites[46], 242);
		sprites[331] = ImageUtils.rotateBitmap(sprites[46], 264);
		progress = "....";
		
		break;case 90:sprites[332] = ImageUtils.rotateBitmap(sprites[46], 286);
		sprites[333] = ImageUtils.rotateBitmap(sprites[46], 308);
		sprites[334] = ImageUtils.rotateBitmap(sprites[46], 330);
		progress = "...";

		// Decodes the bashcloud into slot 335 at unitSize within the same stage, before the three
		// rotations below read it.
		break;case 91:sprites[335] =  ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bashcloud), (int) this.unitSize, (int) this.unitSize, true);
		
		// These three angles lie far beyond 360 and outside the 22° pattern, so the orientations
		// they produce depend on how rotateBitmap treats such values.
		sprites[336] =  ImageUtils.rotateBitmap(sprites[335], 1196);
		sprites[337] =  ImageUtils.rotateBitmap(sprites[335], 2548);
		sprites[338] =  ImageUtils.rotateBitmap(sprites[335], 4140);
		progress = "..";
		
		// Last stage. The constructor leaves allLoaded false, so it becomes true only once this
		// stage has been reached.
		break;case 92:this.allLoaded = true;
		progress = ".";
		break;
		// Any stage outside 26–92, including the first-pass stages 0–25, returns an empty string
		// but still advances loadStep in the finally block.
		default:
		progress = "";
		}
		} finally {
			//every stage counts as done, even when it failed
			this.loadStep++;
			// There is no catch, so an exception from a stage still reaches the caller after these
			// two updates. loadStep rises once per call, unknown stages included, and loading is
			// cleared on every exit path.
			this.loading = false;
		}
       
		
        // Reached only when the stage finished without throwing; a failed stage keeps any slots it
        // had already written before the exception.
        return progress;

	}

	//first loading pass: scaled bitmaps from the raw resources,
	//returns a row of dots as progress text, or "" for an unknown stage
	public String loadSprites(int conformanceStage) {
					
		// As in loadScaledSprites, stages that set no progress (4, 19 and 23) return this five-dot
		// default.
		String progress = ".....";
		try {
		switch(conformanceStage) {
			
 		// Stage 0 decodes the intro at full screen size, then puts the same Bitmap object into
 		// slot 346. A canvas from getCanvas therefore draws onto the intro image in slot 345 until
 		// createCanvas swaps in a separate bitmap. introLoaded is set only after the decode
 		// returns, so a failed decode leaves it false.
 		case 0:sprites[345] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.i_intro), this.screenWidth, this.screenHeight, false);
 		sprites[346] = sprites[345];
 		this.introLoaded = true;
 		progress = ".";
		
		// Screens 1280 pixels wide or more get the b-prefixed resources and narrower ones get the
		// m-prefixed resources; the same test chooses the images for slots 1, 2, 3 and 339, and a
		// width of exactly 1280 takes the b version.
		break;case 1:if(this.screenWidth >= 1280) {
		   sprites[1] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bupgrade), this.screenWidth, this.screenHeight, true);
		} else {
		   sprites[1] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.mupgrade), this.screenWidth, this.screenHeight, true);
		}
		progress = "..";
		
		break;case 2:if(this.screenWidth >= 1280) {
	           sprites[2] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bgameover), this.screenWidth, this.screenHeight, true);
		    } else {
	           sprites[2] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.mgameover), this.screenWidth, this.screenHeight, true);
		    }
		progress = "...";
		
		break;case 3:if(this.screenWidth >= 1280) {
	           sprites[3] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bgamewin), this.screenWidth, this.screenHeight, true);
		    } else {
	           sprites[3] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.mgamewin), this.screenWidth, this.screenHeight, true);
		    }
		progress = "....";
			
		// The background passes false as the last drawableToBitmap argument, as the intro does,
		// while the other three full-screen images pass true.
		break;case 4:if(this.screenWidth >= 1280) {
	           sprites[339] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bbackground), this.screenWidth, this.screenHeight, false);
		    } else {
	           sprites[339] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.mbackground), this.screenWidth, this.screenHeight, false);
		    }
			
		// sprites[9] is the source for the rotation set in loadScaledSprites stages 55–58. Slots
		// 341 and 343 are decoded at 1.5 × unitSize, truncated after the multiply, and then turned
		// by 44°, the second step of the 22° pattern.
		break;case 5:sprites[6] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.cell3), (int) this.unitSize, (int) this.unitSize, true);

		sprites[341] = ImageUtils.rotateBitmap(ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.bee1), (int) (this.unitSize * 1.5), (int) (this.unitSize * 1.5), true), 44);

		sprites[9] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee1), (int) this.unitSize, (int) this.unitSize, true);
		sprites[343] = ImageUtils.rotateBitmap(ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee1), (int) (this.unitSize * 1.5), (int) (this.unitSize * 1.5), true), 44);
		progress = "....";

			// sprites[11] and sprites[13] are the sources for the rotation sets in stages 18–25 of
			// this method, so this stage must run before those.
			break;case 6:sprites[10] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombeesquash), (int) this.unitSize, (int) this.unitSize, true);
			sprites[11] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.queen), (int) this.unitSize, (int) this.unitSize, true);
			sprites[12] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.queencell), (int) this.unitSize, (int) this.unitSize, true);
			
			sprites[13] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_stinger), (int) this.unitSize, (int) this.unitSize, true);
			progress = "...";
			
			// playbutton is decoded at twice unitSize, while sprites[14] uses projectileSize and
			// feeds loadScaledSprites stages 42–45.
			break;case 7:sprites[7] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.playbutton), (int) (this.unitSize * 2), (int) (this.unitSize * 2), true);
			sprites[14] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_stinger_projectile), (int) this.projectileSize, (int) this.projectileSize, true);
			
			sprites[4] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.cell1), (int) this.unitSize, (int) this.unitSize, true);
			
			// The upgrade icons in slots 16–33 are square and sized by upgradeSize, which is
			// derived from the screen width, unlike the unit sprites sized from the height.
			sprites[16] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_blank), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[17] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_bomb), (int) this.upgradeSize, (int) this.upgradeSize, true);
			progress = "..";
			
			break;case 8:sprites[18] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_delete), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[19] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_exit), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[20] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_laser), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[21] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_missile), (int) this.upgradeSize, (int) this.upgradeSize, true);
			progress = "....";
						
			break;case 9:sprites[22] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_plus), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[23] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_power), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[24] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_range), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[25] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_smoke), (int) this.upgradeSize, (int) this.upgradeSize, true);					
			progress = "..";

			break;case 10:sprites[26] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_speed), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[27] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_stinger), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[28] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level0), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[29] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level1), (int) this.upgradeSize, (int) this.upgradeSize, true);
			progress = "....";

			break;case 11:sprites[30] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level2), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[31] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level3), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[32] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level4), (int) this.upgradeSize, (int) this.upgradeSize, true);
			sprites[33] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.upgrade_level5), (int) this.upgradeSize, (int) this.upgradeSize, true);
			progress = "..";

			// The four turret bitmaps in slots 34–37 are the sources for loadScaledSprites stages
			// 26–41.
			break;case 12:sprites[34] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_bomb), (int) this.unitSize, (int) this.unitSize, true);
			sprites[35] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_smoke), (int) this.unitSize, (int) this.unitSize, true);
			sprites[36] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_missile), (int) this.unitSize, (int) this.unitSize, true);
			sprites[37] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_laser), (int) this.unitSize, (int) this.unitSize, true);
			progress = "....";
			// The score image is four units wide and one unit high. Slots 39–41 feed rotation sets
			// in the second pass.
			break;case 13:sprites[38] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.score), (int) (this.unitSize * 4), (int) (this.unitSize), true);

			sprites[39] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee2), (int) this.unitSize, (int) this.unitSize, true);
			sprites[40] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee3), (int) this.unitSize, (int) this.unitSize, true);
			sprites[41] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee1b), (int) this.unitSize, (int) this.unitSize, true);
			progress = "..";
				
				
		// Slots 42–46, filled by this stage and the next, feed the rotation sets of
		// loadScaledSprites stages 63–90.
		break;case 14:sprites[42] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee1c), (int) this.unitSize, (int) this.unitSize, true);
		sprites[43] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee2b), (int) this.unitSize, (int) this.unitSize, true);
		sprites[44] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee2c), (int) this.unitSize, (int) this.unitSize, true);
		sprites[45] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee3b), (int) this.unitSize, (int) this.unitSize, true);
		progress = "....";
		
		
		
		break;case 15:sprites[46] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombee3c), (int) this.unitSize, (int) this.unitSize, true);
		sprites[47] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombeesquashb), (int) this.unitSize, (int) this.unitSize, true);
		sprites[48] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombeesquashc), (int) this.unitSize, (int) this.unitSize, true);
		sprites[49] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.zombeesquashd), (int) this.unitSize, (int) this.unitSize, true);
		progress = "..";
		
		// These projectile bitmaps are decoded at projectileSize; slots 51 and 52 are rotated in
		// loadScaledSprites stages 46–53.
		break;case 16:sprites[50] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_smoke_projectile), (int) this.projectileSize, (int) this.projectileSize, true);
		sprites[51] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_bomb_projectile), (int) this.projectileSize, (int) this.projectileSize, true);
		sprites[52] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.turret_missile_projectile), (int) this.projectileSize, (int) this.projectileSize, true);
		
		
		sprites[53] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode1), (int) this.unitSize, (int) this.unitSize, true);
		progress = "....";
		
			break;case 17:sprites[54] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode2), (int) this.unitSize, (int) this.unitSize, true);
			sprites[55] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode1b), (int) this.unitSize, (int) this.unitSize, true);
			sprites[56] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode2b), (int) this.unitSize, (int) this.unitSize, true);
			sprites[57] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode1c), (int) this.unitSize, (int) this.unitSize, true);
			sprites[58] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.explode2c), (int) this.unitSize, (int) this.unitSize, true);
			progress = "...";
			
		// The queen in sprites[11] gets the 22° rotation set in slots 59–73 over stages 18–21,
		// using the same layout as loadScaledSprites.
		break;case 18:sprites[59] = ImageUtils.rotateBitmap(sprites[11], 22);
		sprites[60] = ImageUtils.rotateBitmap(sprites[11], 44);
		sprites[61] = ImageUtils.rotateBitmap(sprites[11], 66);
		sprites[62] = ImageUtils.rotateBitmap(sprites[11], 88);
		progress = "....";
		
		break;case 19:sprites[63] = ImageUtils.rotateBitmap(sprites[11], 110);
		sprites[64] = ImageUtils.rotateBitmap(sprites[11], 132);
		sprites[65] = ImageUtils.rotateBitmap(sprites[11], 154);
		sprites[66] = ImageUtils.rotateBitmap(sprites[11], 176);
		
		break;case 20:sprites[67] = ImageUtils.rotateBitmap(sprites[11], 198);
		sprites[68] = ImageUtils.rotateBitmap(sprites[11], 220);
		sprites[69] = ImageUtils.rotateBitmap(sprites[11], 242);
		sprites[70] = ImageUtils.rotateBitmap(sprites[11], 264);
		progress = "....";
		
		break; case 21:sprites[71] = ImageUtils.rotateBitmap(sprites[11], 286);
		sprites[72] = ImageUtils.rotateBitmap(sprites[11], 308);
		sprites[73] = ImageUtils.rotateBitmap(sprites[11], 330);
		
		// After the last three rotations, stage 21 also decodes two separate bitmaps: cell2 into
		// slot 5, and the finger image at twice unitSize into slot 344.
		sprites[5] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.cell2), (int) this.unitSize, (int) this.unitSize, true);
		
		sprites[344] = ImageUtils.drawableToBitmap(appContext.getResources().getDrawable(R.raw.finger), (int) (this.unitSize * 2), (int) (this.unitSize * 2), true);
		progress = "...";
		
		
		// sprites[13], the stinger turret from stage 6, fills slots 74–88; slot 89 onward
		// continues in loadScaledSprites stage 26.
		break;case 22:sprites[74] = ImageUtils.rotateBitmap(sprites[13], 22);
		sprites[75] = ImageUtils.rotateBitmap(sprites[13], 44);
		sprites[76] = ImageUtils.rotateBitmap(sprites[13], 66);
		sprites[77] = ImageUtils.rotateBitmap(sprites[13], 88);
		progress = "....";
		
		break;case 23:sprites[78] = ImageUtils.rotateBitmap(sprites[13], 110);
		sprites[79] = ImageUtils.rotateBitmap(sprites[13], 132);
		sprites[80] = ImageUtils.rotateBitmap(sprites[13], 154);
		sprites[81] = ImageUtils.rotateBitmap(sprites[13], 176);
		
		break; case 24:sprites[82] = ImageUtils.rotateBitmap(sprites[13], 198);
		sprites[83] = ImageUtils.rotateBitmap(sprites[13], 220);
		sprites[84] = ImageUtils.rotateBitmap(sprites[13], 242);
		sprites[85] = ImageUtils.rotateBitmap(sprites[13], 264);
		progress = "....";
		
		break;case 25:sprites[86] = ImageUtils.rotateBitmap(sprites[13], 286);
		sprites[87] = ImageUtils.rotateBitmap(sprites[13], 308);
		sprites[88] = ImageUtils.rotateBitmap(sprites[13], 330);
		progress = "...";
		break;
		
		// Stages above 25, and negative ones, land here and return an empty string; loadStep is
		// still incremented.
		default:
		 progress = "";
			
		}
		} finally {
			//every stage counts as done, even when it failed
			this.loadStep++;
			this.loading = false;
		}
		
		return progress;
     }
	
	/**
	 * Wraps slot 346 in a new Canvas on every call, with no null check; before stage 0 or
	 * createCanvas has run, that slot is null. Right after stage 0 the slot holds the intro bitmap
	 * itself, so drawing through this canvas also changes sprites[345].
	 */
	public Canvas getCanvas() {
		return new Canvas(sprites[346]);
	}
	
	/**
	 * Each call allocates a fresh screen-sized bitmap in ImageUtils.rgbConfig. A canvas returned
	 * by an earlier call keeps drawing into the old bitmap, which slot 346 no longer holds.
	 */
	public Canvas createCanvas() {
		
		//drop the previous overlay bitmap
		if(this.sprites[346] != null) {
			// Clearing the slot drops this cache's reference to the old bitmap without recycling
			// it; if that bitmap was the stage-0 alias, slot 345 still holds the intro image.
			this.sprites[346] = null;
		}
		
		this.sprites[346] = Bitmap.createBitmap(this.screenWidth, this.screenHeight, ImageUtils.rgbConfig);

		//canvas draws into the new bitmap
		return new Canvas(this.sprites[346]);
	}
	
	/**
	 * Resets only loaded; allLoaded, introLoaded and loadStep keep their values, so stage progress
	 * is not rewound.
	 */
	public void clearLoaded() {
		this.loaded = false;
	}
	
	/**
	 * Set by loadSprites stage 0 once the intro bitmap has decoded.
	 */
	boolean introLoaded = false;

	/**
	 * Cleared in the finally block of both load methods, whether or not the stage succeeded.
	 */
	boolean loading = false;
	boolean ready = false;
	/**
	 * Incremented once per load call by the finally blocks, whichever stage ran and whether or not
	 * it threw; nothing in this class resets it.
	 */
	int loadStep = 0;
	boolean loaded = false;
	/**
	 * False after construction; only loadScaledSprites stage 92 sets it to true.
	 */
	boolean allLoaded = false;
}
