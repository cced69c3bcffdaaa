/*
 * Runs the game's title screen and menu system. It loads fonts and menu sprites, builds the main,
 * mode, records, options and help menus, and handles item selections and numbered commands passed
 * up from the base screen class. The title view draws a scrolling sky, a water layer and a title
 * image that slides into place; a key press then opens the main menu or an operator message.
 * Operator "get more games" behaviour comes from application properties. setupGetMoreGames and
 * loadOperatorProperties fill the static operator fields, which showOperatorPrompt,
 * connectToOperator and tryShowOperatorMessage read later. Most state is static and public, so
 * other classes share it directly.
 */
package unnamed;

import com.slg.j2me.game.GameApp;
import com.slg.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GameScreen {

	/**
	 * Language-neutral property variant. readAppProperty tries it after the "-en" key and before
	 * the bare key.
	 */
	private static final String GENERIC_SUFFIX = "-gn";
	/**
	 * Operator modes. In mode 1 the app quits after a successful browser launch, mode 2 opens the
	 * URL and keeps running, and mode 3 shows a text message screen.
	 */
	private static final int MODE_DISABLED = 0;
	private static final int MODE_COMMERCIAL = 1;
	private static final int MODE_GETMOREGAMES = 2;
	private static final int MODE_MESSAGE = 3;

	/**
	 * Set by the constructor to the most recently built screen.
	 */
	public static MainMenuScreen instance;
	/**
	 * Mode picked in a confirmation dialog. It is stored by confirmContinue or confirmStartMode
	 * and copied into continueMode when command 4, 7 or 9 arrives.
	 */
	private static int pendingChoice;
	public static boolean isBranded = false;
	/**
	 * Added to the main menu only in modes 1 and 2, and only when both a menu label and a URL were
	 * found.
	 */
	public static MenuItem operatorItem = new MenuItem(true);
	public static int operatorMode = MODE_DISABLED;
	public static String operatorUrl = null;
	public static String operatorPrompt = null;
	public static String operatorLogo = null;
	public static String operatorMessage = null;
	public static String operatorMenu = null;
	/**
	 * Points at which showOperatorMessage may break a long URL onto a new line.
	 */
	public String[] delimiters = {"/", "?", "."};
	/**
	 * Mode of the round in progress. describeCurrentMode maps 0 to arcade and 1 to career.
	 */
	public static int continueMode = 0;
	public static int lastSelection = -1;
	public static boolean messageShowing = false;
	public static boolean saveFlag = true;
	public static boolean cheatsUnlocked = false;
	/**
	 * Four-row layout. Row 0 holds the title bar, row 2 the current menu or screen, and row 3 the
	 * soft-key panel.
	 */
	public static ScreenStack screenStack = new ScreenStack(4);
	public Widget hudPanel;
	public static Menu mainMenu = new Menu();
	public static Menu recordsMenu = new Menu();
	public static Menu optionsMenu = new Menu();
	public static Menu helpMenu = new Menu();
	public static Menu modeMenu = new Menu();
	/**
	 * Five-row layout for the records tables: the header goes in row 1 and the columns in row 3.
	 */
	public static ScreenStack recordsScreen;
	private static TextBlock recordsHeader;
	private static TextBlock rankColumn;
	private static TextBlock nameColumn;
	private static TextBlock scoreColumn;
	private static TextBlock levelColumn;
	private static TextScreen controlsScreen;
	private static TextScreen helpScreen;
	private static TextScreen aboutScreen;
	public static TextBlock spacerText;
	public static MenuItem startItem;
	private static MenuItem optionsItem;
	private static MenuItem helpItem;
	private static MenuItem quitItem;
	public static MenuItem modeSelectItem;
	public static MenuItem arcadeItem;
	public static MenuItem competitionItem;
	public static MenuItem recordsItem;
	public static MenuItem recordsTitleItem;
	public static MenuItem[] recordTableItems;
	private static MenuItem optionsSubItem;
	private static MenuItem resetHiscoresItem;
	private static MenuItem unlockAllItem;
	private static MenuItem helpSubItem;
	private static MenuItem controlsItem;
	private static MenuItem aboutItem;
	/**
	 * When true, the positive soft key reads OK instead of SELECT, and text screens offer it as
	 * well as BACK.
	 */
	public static boolean useOkLabel;
	/**
	 * Accumulates frameDelta for the chalk selector animation; frameIndex is the frame currently
	 * drawn.
	 */
	private static int frameTimer;
	private static int frameIndex;
	public Image backgroundImage = null;
	public Image titleImage = null;
	/**
	 * Title image's vertical position and its target, both shifted left by 16. paintScreen eases
	 * the offset toward the target.
	 */
	public int titleOffsetY = 0;
	public int titleTargetY = 0;
	/**
	 * Two alternative sky images. drawScrollingSky picks one of them per frame.
	 */
	public Image[] scrollImages = new Image[2];
	public int[] scrollOffsets = new int[2];
	private static TitleBar titleBar;
	public static ResourceFile menuSheet;
	public static Sprite barSprite;
	public static Sprite stickSprite;
	public static Sprite menuTitleSprite;
	public static Sprite chalkSprite;
	public static Sprite[] confettiSprites;
	/**
	 * Style copied onto each menu as it is entered.
	 */
	public int menuStyle = 1;
	/**
	 * Sky scroll position, shifted left by 16 and advanced once per title-screen paint.
	 */
	public int scrollX = 0;
	/**
	 * Millisecond counter that wraps at 1000. The title screen draws "PRESS ANY KEY" only while it
	 * is above 500, which makes the text blink.
	 */
	private static int idleTimer;

	static {
		// Creates the widgets up front so the static menus can refer to them. The elements of
		// recordTableItems are only created later, in initResources.
		recordsScreen = new ScreenStack(5);
		recordsHeader = new TextBlock();
		rankColumn = new TextBlock();
		nameColumn = new TextBlock();
		scoreColumn = new TextBlock();
		levelColumn = new TextBlock();
		controlsScreen = new TextScreen();
		helpScreen = new TextScreen();
		aboutScreen = new TextScreen();
		spacerText = new TextBlock();
		startItem = new MenuItem(true);
		optionsItem = new MenuItem(true);
		helpItem = new MenuItem(true);
		quitItem = new MenuItem(true);
		modeSelectItem = new MenuItem(false);
		arcadeItem = new MenuItem(true);
		competitionItem = new MenuItem(true);
		recordsItem = new MenuItem(recordsMenu);
		recordsTitleItem = new MenuItem(false);
		recordTableItems = new MenuItem[3];
		optionsSubItem = new MenuItem(false);
		resetHiscoresItem = new MenuItem(true);
		unlockAllItem = new MenuItem(true);
		helpSubItem = new MenuItem(false);
		controlsItem = new MenuItem(controlsScreen);
		aboutItem = new MenuItem(aboutScreen);
		useOkLabel = false;
		frameTimer = 0;
		frameIndex = 0;
		confettiSprites = new Sprite[4];
		idleTimer = 0;
	}

	/**
	 * Modes 1 and 2 show a dialog with the prompt text and commands 25 (connect) and 3. With no
	 * prompt, command 25 runs at once. Mode 3 shows the message screen. Mode 0 does nothing.
	 */
	private void showOperatorPrompt() {
		if ((operatorMode == MODE_COMMERCIAL) || (operatorMode == MODE_GETMOREGAMES)) {
			if ((operatorPrompt != null) && (!operatorPrompt.equals(""))) {
				// The dialog is opened with empty text, then refilled with the prompt in
				// defaultFont and laid out again so the box sizes to the prompt.
				super.showMessage("", 25, 3, true);
				messageBox.textBlock.clear();
				messageBox.textBlock.append(defaultFont, operatorPrompt);
				messageBox.layout();
			} else {
				handleCommand(25);
			}
		} else if (operatorMode == MODE_MESSAGE) {
			showOperatorMessage(false);
		}
	}

	/**
	 * Opens operatorUrl in the platform browser. In mode 1 a successful launch quits the app. A
	 * failed launch shows the operator message, but only if message text exists; otherwise the
	 * user simply stays on the menu.
	 */
	private void connectToOperator() {
		try {
			System.out.println("Attempting to connect to: " + operatorUrl);

			if (launchUrl(operatorUrl)) {
				if (operatorMode == MODE_COMMERCIAL) {
					// we successfully launched the browser, now
					// quit our application
					System.out.println("Connected OK, quitting...");
					// Command 2 ends in Application.quit in handleCommand.
					handleCommand(2);
				}
			} else {
				if ((operatorMessage != null) &&
						(!operatorMessage.equals(""))) {
					System.out.println("Failed "
							+ "to connect, showing error message...");
					showOperatorMessage(false);
				}
			}
		} catch (Exception e) {
			System.out.println("Exception reading app property: " + e);

			// Any exception on this path also quits the app.
			handleCommand(2);
		}
	}

	/**
	 * Chooses the operator mode. If Operator-Mode is present, its digits are tested in the order
	 * 0, 1, 2, 3 and the first one found wins: "12" gives mode 1, and a value with none of these
	 * digits leaves the mode unchanged. If the property is absent, a GameLinkEnabled containing
	 * "TRUE", "True" or "true" selects mode 2.
	 */
	private void setupGetMoreGames() {
		String modeString = Application.midlet.getAppProperty("Operator-Mode");

		if (modeString != null) {
			if (modeString.indexOf("0") != -1) {
				operatorMode = MODE_DISABLED;
			} else if (modeString.indexOf("1") != -1) {
				operatorMode = MODE_COMMERCIAL;
			} else if (modeString.indexOf("2") != -1) {
				operatorMode = MODE_GETMOREGAMES;
			} else if (modeString.indexOf("3") != -1) {
				operatorMode = MODE_MESSAGE;
			}
		} else {
			// try looking at GameLinkEnabled
			String gameLinkActive = Application.midlet
					.getAppProperty("GameLinkEnabled");

			if ((gameLinkActive != null)
					&& ((gameLinkActive.indexOf("TRUE") != -1)
							|| (gameLinkActive.indexOf("True") != -1)
							|| (gameLinkActive.indexOf("true") != -1))) {
				operatorMode = MODE_GETMOREGAMES;
			}
		}

		// if we're not disabled, try grabbing our properties
		if (operatorMode != MODE_DISABLED) {
			// Only an enabled mode loads the URL, prompt, message and menu text.
			loadOperatorProperties();

			operatorLogo = readAppProperty("Operator-Logo");

			if (operatorLogo == null) {
				// Default logo file name, used when the property is missing.
				operatorLogo = "gmg.png";
			}

			if (operatorMode == MODE_MESSAGE) {
				// load the background image
				Application.prepareImageLoad();
				// In message mode the logo becomes the overlay image. If it fails to load, the
				// logo name is cleared, and that null logo is what allows tryShowOperatorMessage
				// to show the text message.
				setBackgroundImage('/' + operatorLogo);

				if (overlayImage == null) {
					operatorLogo = null;
				}
			}

			// if the mode is invalid or data is missing, disable
			if ((operatorMode == MODE_COMMERCIAL)
					|| (operatorMode == MODE_GETMOREGAMES)) {
				// Modes 1 and 2 need both a non-empty menu label and a non-empty URL. Without
				// either, the mode drops to 0 and no item is added.
				if ((operatorMenu == null)
						|| (operatorUrl == null)
						|| (operatorMenu.equals(""))
						|| (operatorUrl.equals(""))) {
					System.out.println("GetMoreGames: error "
							+ "reading Operator-Menu or Operator-URL from JAD");
					operatorMode = MODE_DISABLED;
				} else {
					// add to the main menu
					operatorItem.label = new ItemLabel(defaultFont,
							operatorMenu);

					// Lands before the Quit item, because initResources adds Quit only after this
					// method returns.
					mainMenu.addItem(operatorItem);
				}
			}
		}
	}

	/**
	 * Returns the smallest index, over all entries in delimiters, found strictly after fromIndex,
	 * or -1 if none is found. For "A/B.C" from 0, "/" is at 1 and "." at 3, so the result is 1.
	 */
	private int findNextDelimiter(String str, int fromIndex) {
		int nextDelim;
		int index1 = -1;

		// find the next occurence of a delimiter
		for (int i = 0; i < delimiters.length; i++) {
			nextDelim = str.indexOf(delimiters[i], fromIndex + 1);

			if (nextDelim != -1) {
				if ((nextDelim < index1) || (index1 == -1)) {
					index1 = nextDelim;
				}
			}
		}

		return index1;
	}

	private String unescapeUnicode(String input) {
		int posOld = 0;
		int p = input.length();
		StringBuffer rs = new StringBuffer();
		char ch;

		while (posOld < p) {
			ch = input.charAt(posOld);

			if ((ch == '\\') && (posOld + (2 + 4) <= p) &&
					(input.charAt(posOld + 1) == 'u')) {
				// found escape sequence, interpret
				String code = input.substring(posOld + 2,
						posOld + (2 + 4));
				int charCode = Integer.parseInt(code, 16);
				rs.append((char) charCode);
				posOld += (2 + 4);
			} else {
				rs.append(ch);
				posOld++;
			}
		}
		return rs.toString();
	}

	/**
	 * Looks up key-en, then key-gn, then the bare key, and unescapes the first value found. For
	 * "Operator-URL" it tries "Operator-URL-en", then "Operator-URL-gn", then "Operator-URL".
	 * Returns null when nothing is found or any exception occurs.
	 */
	private String readAppProperty(String key) {
		try {
			String langKey = key + '-' + "en";

			String value = Application.midlet.getAppProperty(langKey);

			// if property isn't specified for this lang...
			if (value == null) {
				langKey = key + GENERIC_SUFFIX;
				value = Application.midlet.getAppProperty(langKey);
			}

			if (value == null) {
				// use default lang.
				value = Application.midlet.getAppProperty(key);
			}

			if (value == null) {
				return null;
			}

			return unescapeUnicode(value);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Fills the operator strings. The URL falls back to GameUrl and the menu label to
	 * GameLinkName. The prompt, message and menu label are uppercased; the URL is left as read. It
	 * is called from setupGetMoreGames and again from initMenuItems, and any exception is reported
	 * through Application.reportError(4).
	 */
	private void loadOperatorProperties() {
		try {
			operatorUrl = readAppProperty("Operator-URL");

			if (operatorUrl == null) {
				operatorUrl = readAppProperty("GameUrl");
			}

			operatorPrompt = readAppProperty("Operator-Prompt");

			if (operatorPrompt != null) {
				operatorPrompt = operatorPrompt.toUpperCase();
			}

			operatorMessage = readAppProperty("Operator-Message");

			if (operatorMessage != null) {
				operatorMessage = operatorMessage.toUpperCase();
			}

			operatorMenu = readAppProperty("Operator-Menu");

			if (operatorMenu == null) {
				// fall back to GameLinkName
				operatorMenu = readAppProperty("GameLinkName");
			}

			if (operatorMenu != null) {
				operatorMenu = operatorMenu.toUpperCase();
			}

			// Rebuilt only when operatorItem already has a label, which it gets once
			// setupGetMoreGames has added it to the menu.
			if (operatorItem.label != null) {
				operatorItem.label = new ItemLabel(defaultFont,
						operatorMenu);
			}
		} catch (Exception e) {
			Application.reportError(4);

			return;
		}
	}

	/**
	 * Builds the operator message plus a blank line, followed by the uppercased URL wrapped so
	 * each line fits in smallFont within the screen width minus a scaled 16. The dialog's command
	 * is 26, which leads to the main menu, when atStart is true, and 3 otherwise. Any exception is
	 * swallowed and no message is shown.
	 */
	private void showOperatorMessage(boolean atStart)  {
		try {
			String remaining = (operatorUrl == null) ? null : operatorUrl.toUpperCase();
			String contents = "";
			int nextDelim2, nextDelim;
			String rem = "";

			while (remaining != null) {
				// find the next delimiter
				nextDelim = findNextDelimiter(remaining, 0);
				nextDelim2 = -1;

				// Walks forward through the delimiters while the prefix before each one still
				// fits; nextDelim2 ends up holding the last delimiter that fit.
				while ((nextDelim != -1) &&
						(smallFont.stringWidth(
								remaining.substring(0, nextDelim)) < (
										Utils.screenWidth - Utils.scaled(16)))) {
					nextDelim2 = nextDelim;
					nextDelim = findNextDelimiter(remaining,
							nextDelim);
				}

				nextDelim = nextDelim2;

				// Splits only when some delimiter fit and the remaining text is too wide. Each
				// line keeps its delimiter character, and a space is added as the break point.
				if ((nextDelim != -1) &&
						(smallFont.stringWidth(
								remaining) > (Utils.screenWidth -
										Utils.scaled(16)))) {

					rem = remaining.substring(0, nextDelim + 1);

					contents += rem + " ";

					// slice out for next step(s)
					remaining = remaining.substring(nextDelim + 1,
								remaining.length());
				} else {
					// When no delimiter fits, or the rest already fits, the remainder is appended
					// whole, even if it is wider than the screen.
					contents += remaining;
					remaining = null;
				}
			}
			super.showMessage(operatorMessage + "\n\n" +
								contents, atStart ? 26 : 3, -1, true);
		}
		catch(Exception e) {
		}
	}

	/**
	 * Returns true once the message screen is shown. That happens only in mode 3 with no logo. If
	 * the message text is missing in that case, the mode is set to 0. Every caller shows the main
	 * menu when this returns false.
	 */
	private boolean tryShowOperatorMessage() {
		if ((operatorMode == MODE_MESSAGE)
			&& ( operatorLogo == null ||
			      operatorLogo == "")) {
			if ((operatorMessage != null) &&
				(!operatorMessage.equals(""))) {
				System.out.println("GetMoreGames: showing screen");
				showOperatorMessage(true);
				return true;
			} else {
				System.out.println("GetMoreGames: error "
						+ "reading Operator-Message from JAD");
				operatorMode = MODE_DISABLED;
			}
		}
		System.out.println("GetMoreGames: Message not active");
		System.out.println("gmgMode=" + operatorMode + " gmgLogo="
					+ operatorLogo);
		return false;
	}


	/*
	 * Asks the platform to open the given URL.
	 */
	public static final boolean launchUrl(String url)
	{
		// Succeeds whenever platformRequest returns without throwing. Both exception cases are
		// printed and turn into false.
		try {
			Application.midlet.platformRequest(url);

			return true;
		} catch (ConnectionNotFoundException e) {
			System.out.println(e.toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}

	
	public MainMenuScreen() {
		instance = this;

	}


	/**
	 * Loads fonts, picks branded or unbranded art from Bundle-img, loads the sprites, lays out the
	 * screen stacks, then fills the menus. The menu labels depend on the fonts created here, so
	 * the fonts come first.
	 */
	public final void initResources() {
		ResourceFile rf = new ResourceFile("/smallfont.is", true);

		smallFont = new Font(rf, "smallfont");
		rf = new ResourceFile("/mediumfont.is", true);

		// When mediumfont is missing, mediumFont and smallFont are the same object. The smallFont
		// settings made after this point then apply to mediumFont too.
		if (rf.get("mediumfont") != null) {
			mediumFont = new Font(rf, "mediumfont");
			mediumFont.charGap = 0;
			mediumFont.lineGap = 0;
		} else {
			mediumFont = smallFont;
		}

		mediumFont.spacing = 0;
		smallFont.spacing = 0;
		smallFont.charGap = -1;
		smallFont.lineGap = -2;
		// defaultFont is built from smallFont with spacing -1; smallFont's own spacing is then
		// also set to -1.
		defaultFont = new Font(smallFont);
		defaultFont.spacing = -1;
		smallFont.spacing = -1;

		String brandString
						= Application.midlet.getAppProperty("Bundle-img");

		if (brandString != null) {
			// Branding applies when Bundle-img begins with "flw", compared case-insensitively.
			if (brandString.regionMatches(true, 0, "flw", 0,
				"flw".length())) {
				isBranded = true;
			} else {
				isBranded = false;
			}
		} else {
			isBranded = false;
		}

		if (isBranded) {
			menuTitleSprite = Sprite.load("/menu-title_00.png");
		} else {
			menuTitleSprite = Sprite.load(
					"/menu-title-unbranded_00.png");
		}

		menuSheet = new ResourceFile("/menu.is", true);

		buttonIcon = menuSheet.get("button-icon");
		stickSprite = menuSheet.get("stick");
		chalkSprite = menuSheet.get("chalk");
		barSprite = menuSheet.get("bar");
		confettiSprites[0] = menuSheet.get("confetti-1");
		confettiSprites[1] = menuSheet.get("confetti-2");
		confettiSprites[2] = menuSheet.get("confetti-3");
		confettiSprites[3] = menuSheet.get("confetti-4");

		Application.prepareImageLoad();

		setBackgroundImage("/slglogo.png");

		titleBar = new TitleBar(menuTitleSprite, 0);

		hudPanel = new Widget();
		// The soft-key panel is tall enough for one line of text plus frame 2 of the button icon.
		hudPanel.bounds.height = (short) (defaultFont.
													height() +
													buttonIcon.
														frameHeight(
														2));

		screenStack.handler = this;
		screenStack.setCell(0, 1, -1);
		screenStack.setCell(1, 1, 1);
		screenStack.setCell(2, 1, 6);
		screenStack.setCell(3, 1, -1);
		// The title bar goes in row 0 and the soft-key panel in row 3. onScreenEnter places each
		// entered screen in row 2.
		screenStack.place(0, 0, titleBar, 1, 3);
		screenStack.place(3, 0, hudPanel, 1, 0);

		// The table items must exist before initMenuItems labels them.
		for (int i = 0; i < 3; i++) {
			recordTableItems[i] = new MenuItem(true);
		}

		recordsHeader.flags = 0x101;
		rankColumn.flags = 0x101;
		nameColumn.flags = 0x101;
		scoreColumn.flags = 0x101;
		levelColumn.flags = 0x101;
		recordsHeader.layout();
		recordsScreen.setCell(0, 1, 1);
		recordsScreen.setCell(1, 1, -1);
		recordsScreen.setCell(2, 1, 1);
		recordsScreen.setCell(3, 4, -1);
		recordsScreen.setCell(4, 1, 1);
		recordsScreen.place(1, 0, recordsHeader, -1, 3);
		recordsScreen.place(3, 0, rankColumn,  1, 0);
		recordsScreen.place(3, 1, nameColumn,  2, 0);
		recordsScreen.place(3, 2, scoreColumn, 2, 0);

		initMenuItems();

		// The operator item, if any, is inserted by setupGetMoreGames between About and Quit.
		mainMenu.addItem(startItem);
		mainMenu.addItem(optionsItem);
		mainMenu.addItem(recordsItem);
		mainMenu.addItem(helpItem);
		mainMenu.addItem(aboutItem);
		
		try
		{
			// Failures here are only printed, so Quit and the other menus are still added.
			setupGetMoreGames();
		}
		catch(Exception e)
		{
			System.out.println("Exception in setupGetMoreGames()");
		}

		mainMenu.addItem(quitItem);

		modeMenu.addItem(modeSelectItem);
		modeMenu.addItem(arcadeItem);

		recordsMenu.addItem(recordsTitleItem);
		// Only table 2 is listed in the records menu, although all three table items get labels.
		recordsMenu.addItem(recordTableItems[2]);

		optionsMenu.addItem(optionsSubItem);
		optionsMenu.addItem(unlockAllItem);
		optionsMenu.addItem(resetHiscoresItem);
		helpMenu.addItem(helpSubItem);
		helpMenu.addItem(controlsItem);
	}

	/**
	 * Reloads the operator strings, then gives every item its label. Menu headings use mediumFont
	 * and selectable items use smallFont.
	 */
	public final void initMenuItems() {
		loadOperatorProperties();
		startItem.label=new ItemLabel(smallFont,"START");
		recordsItem.label=new ItemLabel(smallFont,"RECORDS");
		optionsItem.label=new ItemLabel(smallFont,"OPTIONS");
		helpItem.label=new ItemLabel(smallFont,"HELP");
		quitItem.label=new ItemLabel(smallFont,"QUIT");

		modeSelectItem.label=new ItemLabel(mediumFont,"MODE SELECT");
		arcadeItem.label=new ItemLabel(smallFont,"ARCADE");
		competitionItem.label=new ItemLabel(smallFont,"COMPETITION");

		recordsTitleItem.label=new ItemLabel(mediumFont,"RECORDS");

		for (int i=0;i<3;i++) {
			recordTableItems[i].label=new ItemLabel(smallFont,getRecordTableName(i));
		}

		optionsSubItem.label=new ItemLabel(mediumFont,"OPTIONS");

		resetHiscoresItem.label=new ItemLabel(smallFont, "CHEAT: RESET HISCORES");
		unlockAllItem.label=new ItemLabel(smallFont,"CHEAT: UNLOCK ALL");

		helpSubItem.label=new ItemLabel(mediumFont,"HELP");
		controlsItem.label=new ItemLabel(smallFont,"CONTROLS");

		aboutItem.label=new ItemLabel(smallFont,"ABOUT");

		controlsScreen . textBlock . flags = 1;
		helpScreen     . textBlock . flags = 1;
		aboutScreen    . textBlock . flags = 1;
	}

	/**
	 * Rebuilt on each entry to the about screen. The version number is read from the
	 * MIDlet-Version property.
	 */
	public final void initAboutScreen() {
		Application.prepareTextLayout();

		aboutScreen.textBlock.clear();
		aboutScreen.textBlock.append(mediumFont, "\nABOUT\n\n");
		aboutScreen.textBlock.append(smallFont,
										"\nLakeside Angling Bass Fishing\n" +
										"V" + Application.midlet.getAppProperty("MIDlet-Version") +
										"\n\n\n");
		
		aboutScreen.textBlock.append(smallFont,
										"Lakeside Angling Bass Fishing published by Northgate Publishing Ltd. Copyright (c) 2009 Northgate Publishing Ltd. Developed by Riverbend Studios Ltd. " +
										"Officially endorsed  by Tournament League Inc, dba Lakeside Angling. All other trademarks and copyrights are property of their respective owners. All rights reserved. \n\n\n" +
										"\n");

		aboutScreen.textBlock.append(smallFont, "WWW.RIVERBENDSTUDIOS.EXAMPLE\n\n");
		aboutScreen.textBlock.append(smallFont, "WWW.NORTHGATEPUBLISHING.EXAMPLE\n\n");
		aboutScreen.textBlock.append(smallFont, "WWW.LAKESIDEANGLING.EXAMPLE\n\n");
	}

	/**
	 * Rebuilt on each entry to the controls screen, which the Help item opens.
	 */
	public final void initControlsScreen() {
		Application.prepareTextLayout();
		/* Create helpful info text block */
		controlsScreen.textBlock.clear();
		controlsScreen.textBlock.append(mediumFont, "\nCONTROLS\n");
		controlsScreen.textBlock.append(smallFont,
						"ROD CONTROLS\n Move rod left: LEFT or 4\n" +
						" Move rod right: RIGHT or 6\n" +
						"Cast: DOWN or 8\nTug line left: LEFT or 4\n" +
						" Tug line right: RIGHT or 6\nReel in: FIRE or" +
						" 5\nStrike/Hook: DOWN or 8\nFIGHTING FISH" +
						"\nMove rod: LEFT, RIGHT, DOWN or 4, 6, 8" +
						"\nReel in: FIRE or 5\n\n\n\n");
	}

	/**
	 * The two cheat items are enabled only after the cheat flag is set by the title-screen key
	 * check.
	 */
	private void updateCheatVisibility() {
		resetHiscoresItem.disabled = !Utils.cheatActivated;
		unlockAllItem.disabled = !Utils.cheatActivated;
	}

	/**
	 * Re-enables every mode item and selects the first one before the mode menu is shown.
	 */
	private void resetModeMenu() {
		modeSelectItem.disabled = false;
		arcadeItem.disabled = false;
		competitionItem.disabled = false;
		modeMenu.selectedIndex = 0;
		modeMenu.layout();
	}

	/**
	 * Dialog wording for modes 0 and 1; any other mode gives an empty string.
	 */
	private static String describeMode(int mode) {
		switch (mode) {
		case 0:
			return "an Arcade Game";

		case 1:
			return "a Career Game";
		}

		return "";
	}

	private static String describeCurrentMode(int mode) {
		switch (mode) {
		case 0:
			return "your current Arcade Game";

		case 1:
			return "your current Career Game";
		}

		return "";
	}

	/**
	 * Titles for the three records tables. Table 2 is the one populateRecords formats as score
	 * plus level.
	 */
	public static final String getRecordTableName(int table) {
		switch (table) {

		case 0:
			return "BIGGEST CATCH";

		case 1:
			return "BIGGEST FISH";

		case 2:
			return "ARCADE MODE";
		}

		return "";
	}

	/**
	 * Adds thousands separators and pads the inner groups with zeros. For 1234567, u=567, m=234
	 * and T=1, giving "1,234,567". For 5007 the result is "5,007", and 42 stays "42".
	 */
	public static final String formatScore(int score) {
		int u = score % 1000;
		int m = score / 1000 % 1000;
		int T = score / 1000000;
		String s = "" + u;

		if (m + T > 0) {
			s = Application.padNumber(u, 3, '0');
		}

		if (m + T > 0) {
			s = (T > 0 ? Application.padNumber(m, 3, '0') : ("" + m)) + "," + s;
		}

		if (T > 0) {
			s = "" + T + "," + s;
		}

		return s;
	}

	/**
	 * Abbreviates large values, each result ending in a space. 2,450,000 gives T=2 and m=450, so
	 * "2.4M ". 150,000 gives "150K ". 100,000 is not above 100K, so formatScore returns "100,000".
	 */
	public static final String formatLargeScore(int score) {
		int m = score / 1000 % 1000;
		int T = score / 1000000;
		String s = null;

		if (T > 0) {
			s = "" + T + (m > 99 ? "." + m / 100 : "") + "M ";
		} else if (m > 100) {
			s = "" + m + "K ";
		} else {
			s = formatScore(score);
		}

		return s;
	}

	/**
	 * Upper bits hold pounds and the low four bits ounces: 37 gives 37>>4=2 and 37&15=5, so "2 LBS
	 * 5 OZ".
	 */
	public static final String formatWeight(int weightInOz) {
		return "" + (weightInOz >> 4) + " LBS " + (weightInOz & 0xF) + " OZ";
	}

	/**
	 * Fills the records columns for one table, then positions the columns by mode. All four
	 * columns share smallFont's line height so their rows line up.
	 */
	public final void populateRecords(int mode) {
		short height = smallFont.height();
		levelColumn.lineHeight = scoreColumn.lineHeight =
				nameColumn.lineHeight = rankColumn.lineHeight = height;
		rankColumn.clear();
		nameColumn.clear();
		scoreColumn.clear();
		levelColumn.clear();
		recordsHeader.clear();
		recordsHeader.append(mediumFont,
								getRecordTableName(mode));
		recordsHeader.layout();

		String names = "";
		String weights = "";
		String levels = "";

		for (int i = 0; i < GameApp.hiscores.getCount(mode); i++) {
			names = names + GameApp.hiscores.getName(mode,
					i) + "\n";

			// In arcade scores the last decimal digit is the level. For 12345, level 5 is shown
			// and formatLargeScore(12340) gives "12,340".
			if (mode == 2) {
				// Populate a score and level for Arcade Mode
				int levelGot = GameApp.hiscores.getScore(mode,
						i);
				int level = levelGot % 10;
				weights = weights + formatLargeScore(levelGot -
						level) + "\n";
				levels = levels + "LEVEL " + level + "\n";
			} else {
				// Populate a weight for the other modes
				int fishsize = GameApp.hiscores.getScore(mode, i);
				weights = weights + formatWeight(fishsize) + "\n";
			}
		}

		Font tbFont = smallFont;

		// The rank column always lists 1 to 5, however many entries the table holds.
		rankColumn.append(tbFont, "1\n2\n3\n4\n5");
		scoreColumn.append(tbFont, weights);
		nameColumn.append(tbFont, names);
		levelColumn.append(tbFont, levels);
		rankColumn.layout();
		nameColumn.layout();
		scoreColumn.layout();
		levelColumn.layout();

		// Column spans differ by mode, and only arcade mode places the level column.
		if (mode == 0) {
			recordsScreen.place(3, 0, rankColumn,  1, 0);
			recordsScreen.place(3, 1, nameColumn,  3, 0);
			recordsScreen.place(3, 2, scoreColumn, 4, 0);
		} else if (mode == 1) {
			recordsScreen.place(3, 0, rankColumn,  3, 0);
			recordsScreen.place(3, 1, nameColumn,  5, 0);
			recordsScreen.place(3, 2, scoreColumn, 9, 0);
		} else {
			recordsScreen.place(3, 0, rankColumn,  1, 0);
			recordsScreen.place(3, 1, nameColumn,  3, 0);
			recordsScreen.place(3, 2, scoreColumn, 3, 0);
			recordsScreen.place(3, 3, levelColumn, 3, 0);
		}

		recordsScreen.layout();
	}

	/**
	 * Prepares the title view. The title image starts above the screen by its own height and eases
	 * toward a small random target. softKeyMask 4 lets update skip the transition on a key press.
	 */
	public final void initTitleScreen() {
		Application.prepareImageLoad();
		Application.prepareTextLayout();

		overlayImage = null;

		Application.prepareTitleScreen();

		if (isBranded) {
			setBackgroundImage("/title.png");
			titleImage = ResourceFile.loadImage(
					"/title.png");
		} else {
			setBackgroundImage("/title-unbranded.png");
			titleImage = ResourceFile.loadImage(
					"/title-unbranded.png");
		}

		backgroundImage = ResourceFile.loadImage(
				"/title_bg.png");

		if (titleImage != null) {
			titleOffsetY = -(titleImage.getHeight() << 16);
			titleTargetY = Utils.randomOffset(12) << 16;
		}

		scrollImages[0] = ResourceFile.loadImage(
				"/bg-scrolling-sky.png");
		scrollImages[1] = ResourceFile.loadImage(
				"/bg-scrolling-sky2.png");

		if (scrollImages[0] != null) {
			scrollOffsets[0] = 0;
			scrollOffsets[1] = scrollImages[0].getWidth() << 16;
		}

		pendingAction = -1;

		softKeyMask = 4;
	}

	/**
	 * Advances scrollX by 0.5 each paint and wraps it after twice the image width minus one. Tile
	 * positions are in doubled units and halved when drawn. An odd integer scroll draws every tile
	 * from the second image, so the two images alternate as the scroll advances.
	 */
	private void drawScrollingSky(Graphics g) {
		if (scrollImages[0] == null) {
			return;
		}

		scrollX += FixedMath.parse("0.5");

		if (scrollX > ((scrollImages[0].getWidth() << 1) - 1 << 16)) {
			scrollX = 0;
		}

		// fixed point to integer, rounding toward zero
		int xScroll = -scrollX < 0 ? -(scrollX >> 16) : -scrollX >> 16;
		boolean flip = (xScroll & 1) != 0;

		if ((flip) && (scrollImages[1] == null)) {
			flip = false;
		}

		for (int xPos = xScroll; xPos < (Utils.screenWidth << 1);
			xPos += (scrollImages[0].getWidth() << 1) - 1) {
			if (flip) {
				g.drawImage(scrollImages[1], xPos / 2, 0,
						Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(scrollImages[0], xPos / 2, 0,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final void loadMenuBackground() {
		setBackgroundImage("/menu_bg.png");
	}
	
	/**
	 * Sets pendingAction to 0, the action that handleAction animates as items sliding in.
	 */
	public final void showMainMenu() {
		setMenu(mainMenu);
		pendingAction = 0;
	}

	public static final void disableCheats() {
		cheatsUnlocked = false;
	}

	public static final void enableCheats() {
		cheatsUnlocked = true;
	}

	/**
	 * Sets up layout and soft keys for the screen being entered. Bit 1 of softKeyMask draws BACK
	 * and bit 2 draws SELECT or OK. Later checks override earlier ones, so about, controls, help
	 * and records always end with BACK only. The message box shows the positive key, plus BACK
	 * unless dialogMode is -1.
	 */
	public final void onScreenEnter(Screen s) {
		if (s != GameApp.gameScreen) {
			screenStack.place(2, 0, s, 1, 0);

			if (s instanceof Menu) {
				Menu m = (Menu) s;
				m.style = menuStyle;
			}

			// Both branches set the same offsets; only the menu branch puts the title bar back in
			// row 0.
			if ((s == recordsScreen) ||
					(s instanceof TextBlock) ||
					(s instanceof TextScreen)) {
				screenStack.setOffset(0, -1, 0);
				screenStack.setOffset(1, 0, 0);
			} else {
				screenStack.place(0, 0, titleBar, 1, 3);
				screenStack.setOffset(0, -1, 0);
				screenStack.setOffset(1, 0, 0);
			}

			screenStack.layout();
		}

		if (s instanceof Menu) {
			Menu m = (Menu) s;
			// The selection is cleared before activate, and the main menu alone gets SELECT
			// without BACK.
			m.selectedIndex = -1;
			m.activate();

			if (m == mainMenu) {
				softKeyMask = 2;
			} else {
				softKeyMask = 3;
			}
		}

		if ((s instanceof TextScreen) || (s instanceof TextBlock)) {
			if (useOkLabel) {
				softKeyMask = 2;
			} else {
				softKeyMask = 1;
			}
		}

		if ((s == aboutScreen) || (s == controlsScreen) || (s == helpScreen)) 
		{
			softKeyMask = 1;
		}

		if (s == aboutScreen) {
			initAboutScreen();
		}

		if (s == controlsScreen) {
			initControlsScreen();
		}

		if (s == messageBox) {
			softKeyMask = 2 | ((dialogMode == -1) ? 0 : 1);
		}

		if (s == recordsScreen) {
			softKeyMask = 1;
		}

		if (s == mainMenu) {
			lastSelection = -1;
			optionsItem.disabled = false;
		}
	}

	/**
	 * Stores the mode for the dialog's commands, 6 to continue and 7 to start over. Only mode 1
	 * adds the warning about losing all progress.
	 */
	public final void confirmContinue(int mode) {
		pendingChoice = mode;

		if (mode == 1) {
			super.showMessage("Do you wish to continue  "
						+
						describeCurrentMode(continueMode) +
						"?\n\nBeware! If you select NO, " +
						"you will lose all progress and start" +
						" from the beginning.  ",
					6, 7, true);
		} else {
			super.showMessage("Do you wish to continue  "
						+
						describeCurrentMode(continueMode) +
						"? ",
					6, 7, true);
		}
	}

	/**
	 * Asks before leaving the current round, with commands 4 to proceed and 5 to cancel.
	 */
	public final void confirmStartMode(int mode) {
		pendingChoice = mode;
		super.showMessage("Starting " + describeMode(mode) +
					" will lose some progress made in  "
					+ describeCurrentMode(continueMode) + ". " +
					"Proceed?",
				4, 5, false);
	}

	/**
	 * Selections are ignored while a menu is current and inputMode is not 1. The operator item is
	 * checked before the per-menu handling.
	 */
	public final void onMenuItemSelected(Screen s, MenuItem item) 
	{
		if ((inputMode != 1) && 
                     (currentScreen instanceof Menu)) {
			return;
		}

		if (item == operatorItem) {
			showOperatorPrompt();
		}

		if (s == mainMenu) {

		    if (item == startItem) {
			   resetModeMenu();
			   showScreen(modeMenu, true);
		    }

		    if (item == helpItem) {
			   showScreen(controlsScreen, true);
		    }

		    if (item == optionsItem) {
			   updateCheatVisibility();
			   showScreen(optionsMenu, true);
		    }

		    if (item == quitItem) {

			   super.showMessage("Are you sure you want to quit?",
						   2, 3, false);
		    }
		}

		// If a career round is active, the player confirms losing it. If another round is active,
		// the player is asked whether to continue. Otherwise a new arcade round starts at once.
		if ((s == modeMenu) && (item == arcadeItem)) {
			lastSelection = 1;

			if ((continueMode == 1) &&
					(FishingGame.isRoundActive())) {
				confirmStartMode(0);
			} else if (FishingGame.isRoundActive()) {
				confirmContinue(0);
			} else {
				continueMode = 0;
				GameApp.gameScreen.resetRound();
				GameApp.gameScreen.restartGame();
				super.showScreen(GameApp.gameScreen, true);
			}
		}

		if (s == recordsMenu) {
			// The item's position in recordTableItems matches the table index used by
			// getRecordTableName.
			for (int i = 0; i < 3; i++) {
				if (item == recordTableItems[i]) {
					populateRecords(i);
					showScreen(recordsScreen, true);
				}
			}
		}

		if (s == optionsMenu) {
			// The unlock item returns early. The item labelled as resetting hiscores only clears
			// cheatsUnlocked here.
			if (item == unlockAllItem) {
				enableCheats();
				showMessage("KEMPY BASS UNLOCKED", -1, -1, false);
				return;
			}

			if (item == resetHiscoresItem) {
				disableCheats();
				showMessage("KEMPY BASS RE-LOCKED", -1, -1, false);
			}
		}
	}

	/**
	 * Scrolls only when the text is taller than the screen. The step is scaled by pixelScale and
	 * the frame delta. Key 1 scrolls one way and key 8 the other, and the scroll bar follows the
	 * negated offset.
	 */
	private void scrollTextScreen(TextScreen scr) {
		int dt = Utils.pixelScale;

		if (scr.textBlock.textBounds.height > scr.bounds.height) {
			dt = FixedMath.mul(8388608, dt);
			dt = FixedMath.mul(Application.frameDelta,
					dt);

			if (Screen.isKeyDown(1)) {
				scr.textBlock.scrollBy(dt);
			} else if (Screen.isKeyDown(8)) {
				scr.textBlock.scrollBy(-dt);
			}

			scr.scrollBar.setPosition(-scr.textBlock
					.scrollOffset);
		}
	}

	/**
	 * With no current screen it runs the title logic. Otherwise, unless the camera is on, it
	 * advances the blink timer, lets any key skip the transition when mask bit 4 is set, scrolls
	 * text screens, then calls the base update.
	 */
	public final void update() {
	    if (currentScreen == null) {
		   updateTitleScreen();
		   super.update();
	    } else if (!cameraEnabled) {
		   idleTimer += Application.frameMillis;

		if (idleTimer > 1000) {
			idleTimer -= 1000;
		}

		if (((softKeyMask & 4) != 0) &&
		    (Screen.isKeyPressed(1048575))
		) {
			skipTransition(true);
		}

		   if (currentScreen instanceof TextScreen) {
			scrollTextScreen((TextScreen) currentScreen);
		   }

		   super.update();
	    }
	}

	/**
	 * The base class handles the command first. Commands 4, 7 and 9 adopt the pending mode; mode 0
	 * restarts the arcade round from the main menu. Commands 17 and 18 set or clear
	 * messageShowing, then show the operator message or the main menu. Command 25 connects to the
	 * operator URL. Command 26 follows the start-up message.
	 */
	public final void handleCommand(int cmd) {
		super.handleCommand(cmd);
		
		switch (cmd) {
		case 2:
			Application.quit();
			return;

		case 4:
		case 7:
		case 9:
			FishingGame.gameDirector.state = 10;
			// Only a choice of 0 restarts here; any other mode falls through to the break.
			continueMode = pendingChoice;

			if (continueMode == 0) {
				replaceScreen(mainMenu, null);
				GameApp.gameScreen.resetRound();
				GameApp.gameScreen.restartGame();
				super.showScreen(GameApp.gameScreen, true);
				return;
			}

			break;

		case 5:
			return;

		case 6:
			replaceScreen(GameApp.gameScreen, null);
			break;

		case 12:
			showMainMenu();
			return;

		case 17:
			messageShowing = true;
			Application.prepareTextLayout();

			if (!tryShowOperatorMessage()) {
				showMainMenu();
				return;
			}

			break;

		case 18:
			messageShowing = false;

			if (!tryShowOperatorMessage()) {
				showMainMenu();
				return;
			}

			break;

		case 19:
			GameApp.resumeGame();
			return;

		case 25:
			connectToOperator();
			return;

		case 26:
			showMainMenu();
			return;

		default:
			break;
		}
	}

	/**
	 * Plays menu transitions. In action 0, items slide in one after another, 75 apart, each
	 * lasting 250. With five items the last one starts at 300, so the transition runs for 550.
	 */
	public final int handleAction(int action) {
		super.handleAction(action);

		switch (action) {
		case 0:

			if (currentScreen instanceof Menu) {
				Menu m = (Menu) currentScreen;
				m.layout();

				int i;
				int selector;

				for (i = 0; i < m.items.size(); i++) {
					MenuItem item = (MenuItem) m.items
							.elementAt(i);
					selector = 250;

					if (m == mainMenu)
					{
						animateItem(item, 18,
								i * 75, selector);
					} else {
						animateItem(item, 17,
								i * 75, selector);
					}
				}

				setTransition(1,
						(i - 1) * 75 + 250);
			} else if ((currentScreen instanceof TextScreen) ||
					(currentScreen instanceof TextBlock)) {
				animateItem(currentScreen,
						24, 0, 500);
				setTransition(1, 500);
			} else {
				setTransition(1, 0);
			}

			break;

		case 2:
			if (currentScreen instanceof Menu) {
				Menu m = (Menu) currentScreen;
				m.layout();

				int i;
				// Items further from the selection start sooner. Example: selected 1 of 5 gives
				// ifx=4, so item 0 waits 225 and item 4 waits 75; the selected item is not
				// animated, and the transition lasts 550.
				int ifx = FixedMath.max(m.selectedIndex,m.items.size()- m.selectedIndex);

				for (i = 0; i < m.items.size(); i++) {
					MenuItem item = (MenuItem) m.items
							.elementAt(i);

					if (m.selectedIndex == i) {
						continue;
					}

					animateItem(item, 34, (ifx
							- Math.abs(m.selectedIndex
									- i)) * 75, 250);
				}

				setTransition(1,ifx * 75 + 250);
			} else {
				setTransition(1, 0);
			}

			break;

		case 3:
			if (currentScreen instanceof Menu) {
				Menu m = (Menu) currentScreen;
				m.layout();

				int i;

				for (i = 0; i < m.items.size(); i++) {
					MenuItem item = (MenuItem) m.items
							.elementAt(i);
					// Items animate out in reverse order, the last item first.
					animateItem(item, 33, (m.items.size()
							- i - 1) * 75, 250);
				}

				setTransition(1,(i - 1) * 75 + 250);
			} else if ((currentScreen instanceof TextScreen) ||
					(currentScreen instanceof TextBlock)) {
				animateItem(currentScreen,
						40, 0, 500);
				setTransition(1, 500);
			} else {
				setTransition(1, 0);
			}

			break;

		default:
			break;
		}

		return 0;
	}

	/**
	 * While the overlay logo is up, any key dismisses it, and if the 16384 key is held at the same
	 * moment the cheat flag is set. After that the operator message or the main menu is shown and
	 * the title bar animates in. Without an overlay, the check runs on every call.
	 */
	public final void updateTitleScreen() {
		if (overlayImage != null) {
			idleTimer += Application.frameMillis;

			if (idleTimer > 1000) {
				idleTimer -= 1000;
			}

			if (Screen.isKeyPressed(1048575)) {
				if (Screen.isKeyPressed(16384)) {
					Utils.cheatActivated = true;
				}

				overlayImage = null;

				loadMenuBackground();

				if (!tryShowOperatorMessage()) {
					showMainMenu();
				}

				Utils.clearKeys();
				animateItem(titleBar, 20, 250, 500);
			}
		}
		else
		{
			if (!tryShowOperatorMessage())
			{
				showMainMenu();
			}
		}
	}

	public final void paintFrame(Graphics g) {
		if (overlayImage != null) {
			g.drawImage(overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			paintBackground(g);
		}
	}

	/**
	 * The camera case draws sourceImage through the viewport and undoes the translation at the
	 * end. Otherwise it paints one of three views: the title view, the game screen, or the menus
	 * and text screens with their soft keys.
	 */
	public final void paintScreen(Graphics g) {
		if (cameraEnabled) {
			g.translate(viewport.bounds.x, viewport.bounds.y);

			try {
				g.drawRegion(sourceImage, sourceRect.x,
						sourceRect.y, sourceRect.width,
						sourceRect.height, 0, sourceRect.x,
						sourceRect.y, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
			}

			g.translate(viewX, viewY);
		}

		if (currentScreen == null) {
			super.paintScreen(g);
			drawScrollingSky(g);
			if (backgroundImage != null) {
				int bh = Utils.screenHeight -
						backgroundImage.getHeight();
				GameApp.gameScreen.drawWaterLayer(g, backgroundImage, 0, bh,
						0, FixedMath.parse(
							"2.5"),
						FixedMath.parse(
							"0.07"));
			}

			// Moves one eighth of the remaining distance each frame: -64<<16 toward 0 becomes
			// -56<<16 on the first frame.
			titleOffsetY += (titleTargetY - titleOffsetY) >> 3;

			if (titleImage != null) {
				/* Draw actual title (with offset) */
				g.drawImage(titleImage,
						Utils.scaled(4) +
							((Utils.screenWidth -
							titleImage
								.getWidth()) >> 1),
						titleOffsetY < 0 ? -(-titleOffsetY >> 16) : titleOffsetY >> 16,
						Graphics.TOP | Graphics.LEFT);
			}

			// Shown for the upper half of each 1000 ms cycle of idleTimer.
			if (idleTimer > 500) {
				short th = defaultFont.height();
				short tw = defaultFont.stringWidth(
						"PRESS ANY KEY");
				defaultFont.drawText(g,
						"PRESS ANY KEY",
						(Utils.screenWidth - tw) /
							2, Utils.screenHeight -
							th, Utils.textColor);
			}
		} else if ((currentScreen == GameApp.gameScreen) ||
				(barSprite == null)) {
			// When barSprite is null, only the game screen is painted in this branch.
			if (currentScreen == GameApp.gameScreen) {
				currentScreen.paint(g);
			}
		} else {
			paintFrame(g);

			if (((currentScreen != null) &&
					(currentScreen instanceof Menu)) ||
					(currentScreen == aboutScreen) ||
					(currentScreen == controlsScreen) ||
					(currentScreen == recordsScreen) ||
					(currentScreen == helpScreen) ||
					(currentScreen == spacerText)) {
				/* Draw menu */
				if (currentScreen instanceof Menu) {
					Menu m = (Menu) currentScreen;
					paintMenuItems(g, m);
				}
			}

			screenStack.draw(g);

			/* Draw buttons and handle scroll state */
			paintMenuButtons(g);
		}

		if (cameraEnabled) {
			g.translate( -viewX, -viewY);
			g.translate( -viewport.bounds.x,
					-viewport.bounds.y);
		}
	}

	/**
	 * Fills a vertical gradient one row at a time. The blend factor is y divided by the screen
	 * height in fixed point, so the top row uses 0.
	 */
	public final void paintBackground(Graphics g) {
		if (Sprite.clipDirty) {
			g.setClip(0, 0, Utils.screenWidth << 1,
					Utils.screenHeight << 1);
			Sprite.clipDirty = false;
		}

		for (int y = 0; y < Utils.screenHeight; y++) {
			int t = FixedMath.div(y << 16,
					Utils.screenHeight << 16);
			int c = Palette.blend(t, 666411, 438924);
			g.setColor(c);
			g.fillRect(0, 0 + y, Utils.screenWidth, 1);
		}
	}

	/**
	 * Centres the bar on the item. Rows alternate between frames 0 and 1 by index parity, unless
	 * the sprite has a single frame.
	 */
	public final void paintItemBar(Graphics g, Menu m, int cursorIndex,int offx, int offy) {
		int frame = 0;
		Widget item = (MenuItem) m.items
					.elementAt(cursorIndex);

		frame = cursorIndex & 1;

		if (barSprite.frameCount == 1) {
			frame = 0;
		}

		int dx = item.bounds.x + item.bounds.width / 2 -
					barSprite.frameWidth(frame) / 2 + offx;
		int dy = item.bounds.y + item.bounds.height / 2 -
					barSprite.frameHeight(frame) / 2 + offy;

                    barSprite.drawFrame(g, frame, dx, dy);
	}

	/**
	 * Draws a bar behind every enabled item that is selectable or focusable, then draws the chalk
	 * selector at selectedIndex.
	 */
	public final void paintMenuItems(Graphics g, Menu m) {
		Vector items = m.items;

		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);

			if (item.disabled) {
				continue;
			}

			if ((!item.selectable) && (!item.focusable)) {
				continue;
			}

			paintItemBar(g, m, i, 0, 0);
		}

		paintSelector(g, (Widget) m.items
				.elementAt(m.selectedIndex));
	}

	/**
	 * Moves to the next chalk frame each time the accumulated frameDelta passes the threshold. The
	 * chalk is drawn just left of the item and centred vertically on it.
	 */
	public final void paintSelector(Graphics g, Widget item) {
		frameTimer += Application.frameDelta;

		if (frameTimer > 21845) {
			frameTimer -= 21845;
			frameIndex = (frameIndex + 1) % chalkSprite.frameCount;
		}

		int px = (item.bounds.x - chalkSprite.frameWidth(0)) - Utils.scaled(1);
		int py = item.bounds.y - (chalkSprite.frameHeight(0) - item.bounds.height) / 2;

		chalkSprite.drawFrame(g, frameIndex, px, py);
	}

	public final void paintMenuButtons(Graphics g) {
		int stick = -1;
		final short bounds = hudPanel.bounds.y;

		// Stick frame 3 is shown only on text screens whose text is taller than the view.
		if ((currentScreen != null) && (currentScreen instanceof TextScreen)) {
			TextScreen ts = (TextScreen) currentScreen;

			if (ts.textBlock.textBounds.height > ts.bounds.height) {
				stick = 3;
			}
		}

		// Message boxes show OK alone when dialogMode is -1, otherwise YES and NO.
		if (currentScreen == messageBox) {
			if (dialogMode == -1) {
				drawSoftKey(g, 0, "OK", bounds, labelColor, 0, 0);
			} else {
				drawSoftKey(g, 0, "YES", bounds, labelColor, 0, 0);
				drawSoftKey(g, 1, "NO", bounds, labelColor, 0, 1);
			}
		} else {
			if ((softKeyMask & 1) != 0) {
				drawSoftKey(g, 1, "BACK",bounds, labelColor, 0, 2);
			}

			if ((softKeyMask & 2) != 0) {
				if ((stick == -1) || (stick == 3)) {
					if (useOkLabel) {
						drawSoftKey(g, 0, "OK", bounds, labelColor, 0, 0);
					} else {
						drawSoftKey(g, 0, "SELECT", bounds, labelColor, 0, 0);
						}
				}
			}
		}

		if (stick != -1) {
			if (stickSprite != null) {
				// Centres the stick between the top of the soft-key panel and the screen bottom,
				// clamped so it stays on screen.
				int ty = bounds + ((Utils.screenHeight
						- bounds - stickSprite
						.frameHeight(stick)) / 2);
				ty = FixedMath.min(ty, Utils.screenHeight - stickSprite.frameHeight(stick));
				stickSprite.drawFrame(g, stick, (Utils.screenWidth -
						stickSprite.frameWidth(
							stick)) / 2, ty);
			}
		}
	}

	/**
	 * Writes cheatsUnlocked then saveFlag. loadState must read them in this same order. Errors are
	 * printed, not rethrown.
	 */
	public final void saveState(DataOutputStream dout) {
		try {
			dout.writeBoolean(cheatsUnlocked);
			dout.writeBoolean(saveFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the two flags in the order saveState writes them. A failed read is printed, and any
	 * flag not yet read keeps its value.
	 */
	public final void loadState(DataInputStream din) throws IOException {
		try {

			cheatsUnlocked = din.readBoolean();
			saveFlag = din.readBoolean();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
