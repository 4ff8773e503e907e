/*
 * Runs one tick of a timer-driven game loop that draws into the canvas's graphics each period: it
 * reads key states, branches on the canvas's screen state, draws that screen and then flushes it.
 * The states are 0 for the intro, 1 for the animation after a stage is unlocked, 2 for the level
 * map, 3 for help, 4 for the menu, 8 for the board collapsing before play and 10 for play. Control
 * moves between them only through setScreenState: the map leads to 8 and then to 10, a cleared
 * level returns to 2, and clearing a whole stage goes through advanceStage to 1 and then back to
 * 2. Stage progress lives in the canvas, while the solved flags record which levels of the current
 * stage are done. The page field is scratch state shared by the intro, help and collapse code,
 * each using it differently.
 */
import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

final class GameTask extends TimerTask {

	/**
	 * Map x of each level, indexed by level number. The 19 entries cover levels 0 to 18, so every
	 * level index used with it must stay in that range, which the clamps below enforce.
	 */
	int[] pathX;

	int[] pathY;

	/**
	 * Marker position for each of the five stages. Only indexes from the current level progress up
	 * to 4 are drawn on the map.
	 */
	private int[] stageMarkerX;

	private int[] stageMarkerY;

	/**
	 * One flag per level slot of the current stage, indexed by level % 3. A fourth slot, index 3,
	 * belongs to level 18. advanceStage clears every flag.
	 */
	private boolean[] solved;

	/**
	 * Scratch value whose meaning depends on the state: a countdown of stacked draws in the intro,
	 * the help page from 0 to 2 in state 3, and a tile cell or sprite frame while the board
	 * collapses in state 8.
	 */
	private int page;

	private int stage;

	private Image markerImage;

	/**
	 * Owning canvas. Every piece of state read or changed here, apart from this task's own fields,
	 * goes through it or through GameScreen's static accessors.
	 */
	private final GameScreen canvas;

	public GameTask(GameScreen canvas) {
		this.canvas = canvas;
		pathX = new int[] { 67, 118, 90, 32, 34, 39, 52, 62, 90, 170, 141,
				120, 96, 86, 96, 188, 174, 159, 166 };
		pathY = new int[] { 50, 50, 85, 140, 173, 208, 252, 275, 245, 225,
				245, 200, 161, 141, 122, 97, 102, 108, 138 };
		stageMarkerX = new int[] { 13, 46, 115, 76, 153 };
		stageMarkerY = new int[] { 144, 240, 195, 115, 100 };
		// The final stage has four levels, indexes 15 to 18, so it needs four solved flags, and so
		// does the map after it, where level 18 is still played. Every earlier stage has three.
		if (GameScreen.getLevelProgress(canvas) >= 5)
			solved = new boolean[4];
		else
			solved = new boolean[3];
		stage = GameScreen.getLevelProgress(canvas);
		// Starts the selection at the first level of the newest unlocked stage. For example,
		// progress 2 gives level 6.
		GameScreen.setLevel(canvas, GameScreen.getLevelProgress(canvas) * 3);
		// The first intro tick draws the marker column 20 times over, and each later tick draws it
		// one fewer time.
		page = 20;
		try {
			// If loading fails, the stack trace is printed and construction carries on without an
			// image.
			markerImage = Image.createImage("/b.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Draws exactly one frame. Anything drawn in a case reaches the screen only through the
	 * flushGraphics call after the switch, and that call runs even when a case leaves early with
	 * break.
	 */
	public final void run() {
		canvas.getKeyStates();
		switch (GameScreen.getScreenState(canvas)) {
		case 0:
			// intro animation, then switch to the main menu
			GameScreen.nextTick(canvas);
			// For ticks below 40, the background is drawn and then the eight markers are drawn
			// page times over. page falls by one each tick and the inner loop stops running once
			// it reaches 0, so after about 20 ticks only the background is left.
			if (GameScreen.getTick(canvas) < 40) {
				GameScreen.getScreenGraphics(canvas).drawImage(
						GameScreen.getBgImage(canvas),
						GameScreen.screenWidth / 2,
						GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				for (int i = page; i > 0; i--) {
					for (int k = 0; k < 8; k++)
						GameScreen.getScreenGraphics(canvas).drawImage(
								markerImage, GameScreen.screenWidth / 2,
								k * 20 + 80, Graphics.TOP | Graphics.HCENTER);
				}
				page--;
			} else if (GameScreen.getTick(canvas) >= 40 && GameScreen.getTick(canvas) <= 70) {
				// Ticks 40 to 70 draw the column of eight markers at y 80, 100 … 220 without
				// redrawing the background first.
				for (int i = 0; i < 8; i++) {
					GameScreen.getScreenGraphics(canvas).drawImage(
							markerImage, GameScreen.screenWidth / 2, i * 20 + 80,
							Graphics.TOP | Graphics.HCENTER);
				}
			} else if (GameScreen.getTick(canvas) == 71) {
				// Runs once, at tick 71, to switch the screen image before the title ticks.
				GameScreen.showScreenImageOf(canvas, 0);
			} else if (GameScreen.getTick(canvas) > 71 && GameScreen.getTick(canvas) < 100) {
				// Ticks 72 to 99 show the background and the title.
				GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0, 0, 0);
				GameScreen.loadTitleOf(canvas);
				GameScreen.drawTitle(canvas);
			} else {
				try {
					// Swaps in the marker image that the level map draws in state 2 from now on.
					markerImage = Image.createImage("/marker.png");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				GameScreen.setTick(canvas, 0);
				page = 0;
				// languageIndex 0 and 1 each pick their own item set, and any other value falls
				// through to the third set. The same three-way split is repeated throughout the
				// file.
				if (GameScreen.languageIndex == 0)
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItems(canvas));
				else if (GameScreen.languageIndex == 1)
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItemsZh(canvas));
				else
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItemsRu(canvas));
				GameScreen.resetMenuId(canvas, 0);
				// The intro ends by going to the menu state, with page and tick reset and pending
				// input cleared so no earlier key press carries over.
				GameScreen.setScreenState(canvas, 4);
				GameScreen.clearPendingInput(canvas, 0);

			}
			break;

		case 1:
			// overlay sprite flies across the screen, then back to the map
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0,
					0, 0);
			// The sprite moves right by 5 plus a random step each frame. Only index 0 of the overlay
			// arrays is used.
			GameScreen.getOverlayXs(canvas)[0] += 5 + GameScreen.nextRandomBelow(5);
			GameScreen.getOverlaySprite(canvas).setPosition(GameScreen.getOverlayXs(canvas)[0],
					GameScreen.getOverlayYs(canvas)[0]);
			GameScreen.getOverlaySprite(canvas).nextFrame();
			GameScreen.getOverlaySprite(canvas).paint(GameScreen.getScreenGraphics(canvas));

			// Once the sprite has fully left the right edge, the level moves to the next one, up to
			// the last level 18, and the map is shown again.
			if (GameScreen.getOverlayXs(canvas)[0] >= GameScreen.screenWidth) {
				GameScreen.incrementLevel(canvas);
				// Keeps the level a valid index into pathX and pathY for the map that follows.
				if (GameScreen.getLevel(canvas) > 18)
					GameScreen.setLevel(canvas, 18);
				GameScreen.setTick(canvas, 0);
				GameScreen.showScreenImageOf(canvas, 2);
				GameScreen.setScreenState(canvas, 2);
			}
			break;
		case 2:
			// level selection map
			if (GameScreen.getVolume(canvas) > 0 && GameScreen.sounds[0].getState() != Player.STARTED) {
				try {
					GameScreen.sounds[0].start();
				} catch (Exception exx) {
					System.out.println("exx:" + exx);
					exx.printStackTrace();
				}
			}
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0,
					0, 0);
			GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getSmallFont(canvas));
			GameScreen.getScreenGraphics(canvas).setColor(0);
			if (GameScreen.languageIndex == 0) {
				// Right-aligns the label: x = width - length × charWidth - 5. For example, with a
				// width of 176 and a char width of 12, x = 176 - 24 - 5 = 147.
				GameScreen.setCharWidth(GameScreen.getLargeFont(canvas).charWidth('開'));
				GameScreen.getScreenGraphics(canvas).drawString("開始",
						GameScreen.screenWidth - "開始".length() * GameScreen.getCharWidth() - 5,
								GameScreen.screenHeight - 10,
						Graphics.BOTTOM | Graphics.LEFT);
				GameScreen.getScreenGraphics(canvas)
						.drawString("返回", 21, GameScreen.screenHeight - 10,
								Graphics.BOTTOM | Graphics.LEFT);
			} else if (GameScreen.languageIndex == 1) {
				GameScreen.setCharWidth(GameScreen.getLargeFont(canvas).charWidth('开'));
				GameScreen.getScreenGraphics(canvas).drawString("开始",
						GameScreen.screenWidth - "开始".length() * GameScreen.getCharWidth() - 5,
								GameScreen.screenHeight - 10,
						Graphics.BOTTOM | Graphics.LEFT);
				GameScreen.getScreenGraphics(canvas)
						.drawString("返回", 21, GameScreen.screenHeight - 10,
								Graphics.BOTTOM | Graphics.LEFT);
			} else {
				// This branch measures with 'C' and leaves out the 5-pixel margin used by the
				// other two.
				GameScreen.setCharWidth(GameScreen.getLargeFont(canvas).charWidth('C'));
				GameScreen.getScreenGraphics(canvas)
						.drawString("СТАРТ", GameScreen.screenWidth - "СТАРТ".length() * GameScreen.getCharWidth(),
								GameScreen.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
				GameScreen.getScreenGraphics(canvas)
				.drawString("МЕНЮ", 21, GameScreen.screenHeight - 10,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			// The pointer eases toward its target, moving a third of the gap plus 1 each tick.
			// From x 10 toward 40 it goes 10 → 21 → 28 → 32 and so on. The +1 keeps it moving once
			// the gap is under 3, and the step is never larger than the gap, so it lands exactly
			// on the target without overshooting.
			int dx = GameScreen.getPointerSprite(canvas).getX();
			// The target is the level's path point shifted left 7 and up 40, so the sprite sits
			// above the point.
			int dstX = pathX[GameScreen.getLevel(canvas)] - 7;
			if (dx < dstX)
				dx += (dstX - dx) / 3 + 1;
			else if (dx > dstX)
				dx -= (dx - dstX) / 3 + 1;
			int dy = GameScreen.getPointerSprite(canvas).getY();
			int dstY = pathY[GameScreen.getLevel(canvas)] - 40;
			if (dy < dstY)
				dy += (dstY - dy) / 3 + 1;
			else if (dy > dstY)
				dy -= (dy - dstY) / 3 + 1;
			GameScreen.getPointerSprite(canvas).setPosition(dx, dy);
			// Paints the current frame, advances the animation, then paints again, so two frames
			// are drawn on top of each other this tick.
			GameScreen.getPointerSprite(canvas).paint(GameScreen.getScreenGraphics(canvas));
			GameScreen.getPointerSprite(canvas).nextFrame();
			GameScreen.getPointerSprite(canvas).paint(GameScreen.getScreenGraphics(canvas));
			// Draws markers only over stages not yet unlocked, from the current progress up to
			// index 4.
			for (int i = GameScreen.getLevelProgress(canvas); i < stageMarkerX.length; i++)
				GameScreen.getScreenGraphics(canvas).drawImage(markerImage, stageMarkerX[i],
						stageMarkerY[i], 0);
			// Every level of the earlier stages gets a flag. Progress 2 means levels 0 to 5.
			for (int i = 0; i < GameScreen.getLevelProgress(canvas) * 3; i++) {
				GameScreen.getFlagSprite(canvas).setPosition(pathX[i] - 8, pathY[i] - 16);
				GameScreen.getFlagSprite(canvas).paint(GameScreen.getScreenGraphics(canvas));
			}
			// Flags are drawn for the solved levels of the current stage, offset by progress times
			// 3. The fourth flag is level 18's, also once the final stage is cleared.
			for (int i = 0; i < solved.length; i++) {
				if (solved[i]) {
					// On the final stage, slot 3 maps straight to 18. After the final stage,
					// progress times 3 is already 18, so all four slots clamp to 18 and pathX
					// stays in range.
					int flagLevel = Math.min(i + GameScreen.getLevelProgress(canvas) * 3, 18);
					GameScreen.getFlagSprite(canvas).setPosition(pathX[flagLevel] - 8,
							pathY[flagLevel] - 16);
					GameScreen.getFlagSprite(canvas).paint(GameScreen.getScreenGraphics(canvas));
				}
			}
			// Inputs are checked in a fixed priority order, one action per tick: -6, then fire or
			// -7, then up, down, left and right. Input -6 returns to the menu with the menu index,
			// id and items reset.
			if (GameScreen.getPendingInput(canvas) == -6) {
				canvas.menuIndex = 0;
				GameScreen.resetMenuId(canvas, 0);
				if (GameScreen.languageIndex == 0)
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItems(canvas));
				else if (GameScreen.languageIndex == 1)
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItemsZh(canvas));
				else
					GameScreen.setMenuItems(canvas, GameScreen.getMainMenuItemsRu(canvas));
				GameScreen.showScreenImageOf(canvas, 0);
				GameScreen.setTick(canvas, 0);
				GameScreen.setScreenState(canvas, 4);
			} else if (((GameScreen.getPendingInput(canvas) & GameScreen.FIRE_PRESSED) != 0)
					|| (GameScreen.getPendingInput(canvas) == -7)) {
				// Starts the selected level. The board and player are set up first, then state 8
				// plays the collapse animation from tick 0.
				stage = GameScreen.getLevel(canvas) / 3;
				GameScreen.createBoard(canvas);
				canvas.placePlayerAtLevel();
				GameScreen.setTick(canvas, 0);
				GameScreen.showScreenImageOf(canvas, 1);
				GameScreen.setScreenState(canvas, 8);
			} else if ((GameScreen.getPendingInput(canvas) & GameScreen.UP_PRESSED) != 0) {
				// Up and down step a whole stage of three levels at a time. Left and right step
				// one level. Each result is clamped to 0 below.
				GameScreen.decreaseLevelBy3(canvas, 3);
				if (GameScreen.getLevel(canvas) < 0)
					GameScreen.setLevel(canvas, 0);
			} else if ((GameScreen.getPendingInput(canvas) & GameScreen.DOWN_PRESSED) != 0) {
				GameScreen.increaseLevelBy3(canvas, 3);
				// The upper bound is 18 on the final stage and after it, and otherwise the last
				// level of the current stage. With progress 2 the cap is 8.
				if (GameScreen.getLevelProgress(canvas) >= 5) {
					if (GameScreen.getLevel(canvas) > 18)
						GameScreen.setLevel(canvas, 18);
				} else if (GameScreen.getLevel(canvas) > GameScreen.getLevelProgress(canvas) * 3
						+ 2) {
					GameScreen.setLevel(canvas, GameScreen.getLevelProgress(canvas) * 3 + 2);
				}
			} else if ((GameScreen.getPendingInput(canvas) & GameScreen.LEFT_PRESSED) != 0) {
				GameScreen.decrementLevel(canvas);
				if (GameScreen.getLevel(canvas) < 0)
					GameScreen.setLevel(canvas, 0);

			} else if ((GameScreen.getPendingInput(canvas) & GameScreen.RIGHT_PRESSED) != 0) {
				// Uses the same upper cap as down. For example, with progress 1 the right key
				// stops at level 5.
				GameScreen.incrementLevel(canvas);
				if (GameScreen.getLevelProgress(canvas) >= 5) {
					if (GameScreen.getLevel(canvas) > 18)
						GameScreen.setLevel(canvas, 18);
				} else if (GameScreen.getLevel(canvas) > GameScreen.getLevelProgress(canvas) * 3
						+ 2) {
					GameScreen.setLevel(canvas, GameScreen.getLevelProgress(canvas) * 3 + 2);
				}
			}
			// Pending input is cleared every tick, so one key press acts only once.
			GameScreen.clearPendingInput(canvas, 0);
			break;
		case 3:
			// help pages, scrolled horizontally
			int dist = GameScreen.getPlayer(canvas).getX();
			dstX = GameScreen.screenWidth / 2 - page * GameScreen.screenWidth;
			if (dist < dstX)
				dist += (dstX - dist) / 5 + 1;
			else if (dist > dstX)
				dist -= (dist - dstX) / 5 + 1;
			// Only x carries state here. y is fixed at 100.
			GameScreen.getPlayer(canvas).setPosition(dist, 100);
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0,
					0, Graphics.TOP | Graphics.LEFT);
			GameScreen.loadTitleOf(canvas);
			GameScreen.drawTitle(canvas);

			// The arrows and the return label appear only after the scroll has settled. The left
			// arrow is drawn unless on page 0 and the right arrow unless on page 2. Both sit at y
			// = 44 + width/2.
			if (dist == dstX) {
				GameScreen.getScreenGraphics(canvas).setColor(153, 193, 204);

				if (page != 0)
					GameScreen.getScreenGraphics(canvas).fillTriangle(22,
							44 + GameScreen.screenWidth / 2,
							33, 44 + GameScreen.screenWidth / 2 - 11, 33,
							44 + GameScreen.screenWidth / 2 + 11);
				if (page != 2)
					GameScreen.getScreenGraphics(canvas).fillTriangle(
							GameScreen.screenWidth - 22,
							44 + GameScreen.screenWidth / 2, GameScreen.screenWidth
							- 22 - 11, 44
									+ GameScreen.screenWidth / 2 - 11,
							GameScreen.screenWidth - 22 - 11, 44 + 
								GameScreen.screenWidth / 2 + 11);
				GameScreen.getScreenGraphics(canvas).setColor(0);
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("完成", 28,
							GameScreen.screenHeight - 16,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("完成", 28,
							GameScreen.screenHeight - 16,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("МЕНЮ", 28,
							GameScreen.screenHeight - 16,
							Graphics.TOP | Graphics.HCENTER);
			}
			GameScreen.getScreenGraphics(canvas).setColor(0xFFFFFFF);
			GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getSmallFont(canvas));
			// The header shows page + 1 out of 3. The third language puts it lower, at y 66.
			if (GameScreen.languageIndex == 0)
				GameScreen.getScreenGraphics(canvas).drawString("幫助: "
						+ (page + 1) + "/3", GameScreen.screenWidth / 2, 44,
						Graphics.TOP | Graphics.HCENTER);
			else if (GameScreen.languageIndex == 1)
				GameScreen.getScreenGraphics(canvas).drawString("帮助: "
						+ (page + 1) + "/3", GameScreen.screenWidth / 2, 44,
						Graphics.TOP | Graphics.HCENTER);
			else
				GameScreen.getScreenGraphics(canvas).drawString("Страница " + (page + 1) + "/3",
						GameScreen.screenWidth / 2, 66,
						Graphics.TOP | Graphics.HCENTER);
			// Each help column is drawn at dist plus 0, one or two screen widths. The scroll
			// offset decides which column is centred, and anything off-screen is clipped.
			if ((page == 0) || (page == 1)) {
				if (GameScreen.languageIndex == 0) {
					GameScreen.getScreenGraphics(canvas).drawString("目標:", dist,
							88, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("你需要從一", dist,
							110, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("片葉子跳到", dist,
							132, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("另一片, 直", dist,
							154, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("到最後.", dist,
							176, Graphics.TOP | Graphics.HCENTER);
				} else if (GameScreen.languageIndex == 1) {
					GameScreen.getScreenGraphics(canvas).drawString("目标:", dist,
							88, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("你需要从一,",
							dist, 110, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("片叶子跳", dist,
							132, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("到另一片,",
							dist, 154, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("直到最后.",
							dist, 176, Graphics.TOP | Graphics.HCENTER);
				} else {
					GameScreen.getScreenGraphics(canvas).drawString("ЦЕЛЬ ИГРЫ:",
							dist, 88, Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"Кенгуру нужно обрушить",
							dist, 110, Graphics.TOP
									| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"все блоки на уровне,",
							dist, 132, Graphics.TOP
									| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"прыгнув на каждый.",
							dist, 154, Graphics.TOP
									| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"Остаться должен один.",
							dist, 176, Graphics.TOP
									| Graphics.HCENTER);
				}
			}
			if ((page == 0) || (page == 1)  || (page == 2)) {
				if (GameScreen.languageIndex == 0) {
					GameScreen.getScreenGraphics(canvas).drawString("控制:",
							dist + GameScreen.screenWidth, 88,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向上移動: 4", dist
							+ GameScreen.screenWidth, 110, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向左移動: 6", dist
							+ GameScreen.screenWidth, 132, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向右移動: 2", dist
							+ GameScreen.screenWidth, 154, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向下移動: 8", dist
							+ GameScreen.screenWidth, 176, Graphics.TOP
							| Graphics.HCENTER);
				} else if (GameScreen.languageIndex == 1) {
					GameScreen.getScreenGraphics(canvas).drawString("控制:",
							dist + GameScreen.screenWidth, 88,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向上移动: 4", dist
							+ GameScreen.screenWidth, 110, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向左移动: 6", dist
							+ GameScreen.screenWidth, 132, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向右移动: 2", dist
							+ GameScreen.screenWidth, 154, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("向下移动: 8", dist
							+ GameScreen.screenWidth, 176, Graphics.TOP
							| Graphics.HCENTER);
				} else {
					GameScreen.getScreenGraphics(canvas).drawString(
							"СПРАВКА:", dist
							+ GameScreen.screenWidth, 88, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas)
							.drawString("2/4/6/8 - разворот", dist
									+ GameScreen.screenWidth, 110,
									Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas)
							.drawString("и прыжок на", dist
									+ GameScreen.screenWidth, 132,
									Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas)
							.drawString("соседний блок.", dist
									+ GameScreen.screenWidth, 154,
									Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas)
							.drawString("5 - прыжок через блок.", dist
									+ GameScreen.screenWidth, 176,
									Graphics.TOP | Graphics.HCENTER);
				}
			}
			if ((page == 1) || (page == 2)  || (page == 3)) {
				if (GameScreen.languageIndex == 0) {
					GameScreen.getScreenGraphics(canvas).drawString("控制:",
							dist + (GameScreen.screenWidth << 1), 88,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("跳: 鍵 5", dist
							+ (GameScreen.screenWidth << 1), 110,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("暫停: 右軟鍵", dist
							+ (GameScreen.screenWidth << 1), 132,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("返回: 左軟鍵", dist
							+ (GameScreen.screenWidth << 1), 154,
							Graphics.TOP | Graphics.HCENTER);
				} else if (GameScreen.languageIndex == 1) {
					GameScreen.getScreenGraphics(canvas).drawString("控制:",
							dist + (GameScreen.screenWidth << 1), 88,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("跳: 键 5", dist
							+ (GameScreen.screenWidth << 1), 110,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("暂停: 右软键", dist
							+ (GameScreen.screenWidth << 1), 132,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString("返回: 左软键", dist
							+ (GameScreen.screenWidth << 1), 154,
							Graphics.TOP | Graphics.HCENTER);
				} else {
					GameScreen.getScreenGraphics(canvas).drawString(
							"СПРАВКА:", dist
							+ (GameScreen.screenWidth << 1), 88, Graphics.TOP
							| Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"Перевёл NightHeron.", dist
									+ (GameScreen.screenWidth << 1), 110,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"Больше игр найдёте", dist
									+ (GameScreen.screenWidth << 1), 132,
							Graphics.TOP | Graphics.HCENTER);
					GameScreen.getScreenGraphics(canvas).drawString(
							"на форуме GAMES.EXAMPLE", dist
									+ (GameScreen.screenWidth << 1), 154,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			// Input -6 leaves for the menu and resets page. Inputs 1 and -1 are added to page,
			// which keeps it between 0 and 2.
			if (GameScreen.getPendingInput(canvas) == -6) {
				GameScreen.setScreenState(canvas, 4);
				page = 0;
			} else if ((GameScreen.getPendingInput(canvas) == 1) && (page < 2)) {
				page += GameScreen.getPendingInput(canvas);
			} else if ((GameScreen.getPendingInput(canvas) == -1) && (page > 0)) {
				page += GameScreen.getPendingInput(canvas);
			}
			GameScreen.clearPendingInput(canvas, 0);
			break;
		case 4:
			// menu screen with the title of the current submenu
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas),
					0, 0, 0);
			GameScreen.loadTitleOf(canvas);
			GameScreen.drawTitle(canvas);
			if (GameScreen.getMenuId(canvas) == 3) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getLargeFont(canvas));
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("選擇",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("选择",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("ОПЦИИ",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
			} else if (GameScreen.getMenuId(canvas) == 5) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getLargeFont(canvas));
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("振動",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("振动",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("ВИБРО",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
			} else if (GameScreen.getMenuId(canvas) == 4) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getLargeFont(canvas));
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("聲音",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("声音",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("ЗВУК",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
			} else if (GameScreen.getMenuId(canvas) == 8) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getLargeFont(canvas));
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("語言",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("语言",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("ЯЗЫК",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
			} else if (GameScreen.getMenuId(canvas) == 7) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("確定?",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("确定?",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString("ВЫЙТИ?",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
			} else if (GameScreen.isPaused(canvas)) {
				GameScreen.getScreenGraphics(canvas).setColor(0x000000);
				if (GameScreen.languageIndex == 0)
					GameScreen.getScreenGraphics(canvas).drawString("遊戲暫停",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else if (GameScreen.languageIndex == 1)
					GameScreen.getScreenGraphics(canvas).drawString("游戏暂停",
							GameScreen.screenWidth / 2, 6,
							Graphics.TOP | Graphics.HCENTER);
				else
					GameScreen.getScreenGraphics(canvas).drawString(
							"ИГРА НА ПАУЗЕ", GameScreen.screenWidth / 2,
							6, Graphics.TOP | Graphics.HCENTER);
			}
			// Tick is set to the screen width here every tick. This makes the band lines below
			// span the full width, and the width check after them always takes the branch that
			// draws the menu.
			GameScreen.setTick(canvas, GameScreen.screenWidth);

			GameScreen.getScreenGraphics(canvas).setColor(0xFF1122);
			GameScreen.getScreenGraphics(canvas).drawLine(0, 30,
					GameScreen.screenWidth, 30);
			GameScreen.getScreenGraphics(canvas).setColor(0x225702);

			// Rows are 40 pixels apart, or 35 for menu id 4.
			GameScreen.resetBandRowSpacing(canvas, 40);
			GameScreen.resetVolumeBandRowSpacing(canvas, 35);
			if (GameScreen.getMenuId(canvas) == 4) {
				// Interleaved stripes 6 pixels apart: the set from y 33 is drawn from the left
				// edge and the set from y 36 ends at the right edge. Both run down to (items + 1)
				// × spacing. For example, 3 items at 40 pixels go to y 160.
				for (int i = 33; i < (GameScreen.getMenuItems(canvas).length + 1)
						* GameScreen.getVolumeBandRowSpacing(canvas); i += 6)
					GameScreen.getScreenGraphics(canvas).drawLine(0, i,
							GameScreen.getTick(canvas), i);

				for (int i = 36; i < (GameScreen.getMenuItems(canvas).length + 1)
						* GameScreen.getVolumeBandRowSpacing(canvas); i += 6)
					GameScreen.getScreenGraphics(canvas).drawLine(
							GameScreen.screenWidth - GameScreen.getTick(canvas),
							i, GameScreen.screenWidth, i);
			} else {
				for (int i = 33; i < (GameScreen.getMenuItems(canvas).length + 1)
						* GameScreen.getBandRowSpacing(canvas); i += 6)
					GameScreen.getScreenGraphics(canvas).drawLine(0, i,
							GameScreen.getTick(canvas), i);

				for (int i = 36; i < (GameScreen.getMenuItems(canvas).length + 1)
						* GameScreen.getBandRowSpacing(canvas); i += 6)
					GameScreen.getScreenGraphics(canvas).drawLine(
							GameScreen.screenWidth - GameScreen.getTick(canvas),
							i, GameScreen.screenWidth, i);
			}
			GameScreen.getScreenGraphics(canvas).setColor(0xFF1122);
			// A red line closes the striped area at its bottom edge.
			if (GameScreen.getMenuId(canvas) == 4)
				GameScreen.getScreenGraphics(canvas).drawLine(
						0,
						(GameScreen.getMenuItems(canvas).length + 1)
								* GameScreen.getVolumeBandRowSpacing(canvas),
								GameScreen.screenWidth,
						(GameScreen.getMenuItems(canvas).length + 1)
								* GameScreen.getVolumeBandRowSpacing(canvas));
			else
				GameScreen.getScreenGraphics(canvas).drawLine(
						0,
						(GameScreen.getMenuItems(canvas).length + 1)
								* GameScreen.getBandRowSpacing(canvas),
								GameScreen.screenWidth,
						(GameScreen.getMenuItems(canvas).length + 1)
								* GameScreen.getBandRowSpacing(canvas));

			if (GameScreen.getTick(canvas) < GameScreen.screenWidth){
				GameScreen.advanceTick(canvas, 30);
			}else {
				GameScreen.setTick(canvas, GameScreen.screenWidth);
				// The menu items are rendered over the stripes, and page is cleared for the next
				// screen that uses it.
				canvas.renderMenu();
				page = 0;
			}

			break;
		case 8:
			// board shakes, then empty cells crumble away
			GameScreen.drawWaterBackground(canvas);
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0,
					0, 0);

			// Ticks below 16 shake the board: each visible brick is drawn at its grid cell plus a
			// random signed offset on each axis.
			if (GameScreen.getTick(canvas) < 16) {
				for (int col = canvas.boardCols - 1; col >= 0; col--) {
					for (int row = canvas.boardRows - 1; row >= 0; row--) {
						if (GameScreen.getBrickSprites(canvas)[col][row].isVisible()) {
							GameScreen.getBrickSprites(canvas)[col][row]
									.setPosition(GameScreen.getBoardLeft(canvas) + col
											* canvas.cellWidth
											+ GameScreen.nextRandomSigned(2),
											GameScreen.getBoardTop(canvas) + row
													* canvas.cellWidth
													+ GameScreen.nextRandomSigned(2));
							GameScreen.getBrickSprites(canvas)[col][row].paint(GameScreen
									.getScreenGraphics(canvas));
						}
					}
				}
			} else if (GameScreen.getTick(canvas) == 16) {
				// At tick 16, each brick whose tile cell is 0 gets frame 1 and starts to crumble.
				// Bricks on filled cells stay at frame 0 and are never changed by the steps below.
				for (int col = canvas.boardCols - 1; col >= 0; col--) {
					for (int row = canvas.boardRows - 1; row >= 0; row--) {
						page = GameScreen.getTileLayer(canvas).getCell(col, row);
						if (page == 0) {
							GameScreen.getBrickSprites(canvas)[col][row].setFrame(1);
						}
					}
				}
			} else if (GameScreen.getTick(canvas) > 16 && GameScreen.getTick(canvas) < 60) {
				// Ticks 17 to 59: each crumbling brick with frame 1 to 4 has a 1-in-3 chance per
				// tick to advance a frame and drop by its old frame times the cell width. For
				// example, going from frame 2 to 3 puts it two cells below its row. A brick at
				// frame 5 is hidden.
				for (int col = canvas.boardCols - 1; col >= 0; col--) {
					for (int row = canvas.boardRows - 1; row >= 0; row--) {
						page = GameScreen.getBrickSprites(canvas)[col][row].getFrame();
						if (page > 0 && page < 5) {
							if (GameScreen.nextRandom() % 3 == 0) {
								GameScreen.getBrickSprites(canvas)[col][row].setFrame(page + 1);
								GameScreen.getBrickSprites(canvas)[col][row]
										.setPosition(GameScreen.getBoardLeft(canvas) + col
												* canvas.cellWidth,
												GameScreen.getBoardTop(canvas)
														+ row
														* canvas.cellWidth
														+ page
														* canvas.cellWidth);
							}
						} else if (page == 5) {
							GameScreen.getBrickSprites(canvas)[col][row].setVisible(false);
						}
						GameScreen.getBrickSprites(canvas)[col][row].paint(GameScreen
								.getScreenGraphics(canvas));
					}
				}
			} else {
				// From tick 60 the map music stops, play begins in state 10 and the player is
				// reset. A failed stop is only logged.
				try {
					GameScreen.sounds[0].stop();
				} catch (Exception exx) {
					System.out.println("exx:" + exx);
					exx.printStackTrace();
				}
				GameScreen.setScreenState(canvas, 10);
				GameScreen.resetPlayerOf(canvas);
			}
			// The tick advances after every branch, including the one that leaves for state 10.
			GameScreen.nextTick(canvas);
			break;
		case 10:
			// gameplay
			GameScreen.drawWaterBackground(canvas);
			GameScreen.getScreenGraphics(canvas).drawImage(GameScreen.getBgImage(canvas), 0,
					0, 0);
			GameScreen.getScreenGraphics(canvas).setFont(GameScreen.getSmallFont(canvas));
			GameScreen.getScreenGraphics(canvas).setColor(0);
			GameScreen.setCharWidth(GameScreen.getLargeFont(canvas).charWidth('C'));
			GameScreen.setLargeFontHeight(GameScreen.getLargeFont(canvas).getHeight());
			// The pause label is placed by the large font's metrics, bottom right.
			if (GameScreen.languageIndex == 0)
				GameScreen.getScreenGraphics(canvas).drawString("暫停",
						GameScreen.screenWidth - "暫停".length() * GameScreen.getCharWidth() - 5,
								GameScreen.screenHeight - GameScreen.getLargeFontHeight(),
						Graphics.TOP | Graphics.LEFT);
			else if (GameScreen.languageIndex == 1)
				GameScreen.getScreenGraphics(canvas).drawString("暂停",
						GameScreen.screenWidth - "暂停".length() * GameScreen.getCharWidth() - 5,
								GameScreen.screenHeight - GameScreen.getLargeFontHeight(),
						Graphics.TOP | Graphics.LEFT);
			else
				GameScreen.getScreenGraphics(canvas).drawString("ПАУЗА",
						GameScreen.screenWidth - "ПАУЗА".length() * GameScreen.getCharWidth(),
								GameScreen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

			// The player is updated before painting, so this frame shows its new position. Paint
			// order is the break effect, then the bricks, then the player on top.
			canvas.updatePlayer();
			GameScreen.getBreakEffect(canvas).paint(GameScreen.getScreenGraphics(canvas));

			// Bricks are painted from the last column and row backward, so lower-indexed bricks
			// are drawn over higher ones.
			for (int x = canvas.boardCols - 1; x >= 0; x--) {
				for (int y = canvas.boardRows - 1; y >= 0; y--) {
					GameScreen.getBrickSprites(canvas)[x][y].paint(GameScreen
							.getScreenGraphics(canvas));
				}
			}
			GameScreen.getPlayer(canvas).paint(GameScreen.getScreenGraphics(canvas));
			// Counts the tile cells that are not 0.
			int bricksLeft = 0;
			for (int i = 0; i < canvas.boardCols; i++)
				for (int j = 0; j < canvas.boardRows; j++)
					if (GameScreen.getTileLayer(canvas).getCell(i, j) != 0)
						bricksLeft++;
			// level is cleared when a single cell remains
			if (bricksLeft == 1 && GameScreen.getMoveState(canvas) == 0) {
				// The clear sound plays only when the volume is above 0, and a failed start is
				// only logged.
				if (GameScreen.getVolume(canvas) > 0) {
					try {
						GameScreen.sounds[1].start();
					} catch (Exception exx) {
						System.out.println("exx:" + exx);
						exx.printStackTrace();
					}
				}
				// Only levels in the current stage (level ≥ progress × 3) set flags. Replaying an
				// earlier level just returns to the map.
				if (GameScreen.getLevel(canvas) >= GameScreen.getLevelProgress(canvas) * 3) {
					// Level 18 owns slot 3. If all four slots are set, the stage advances and
					// break leaves the switch, skipping the return to the map. Otherwise the
					// selection moves to the first unsolved slot among the first three.
					if (GameScreen.getLevel(canvas) == 18) {
						solved[3] = true;
						if (solved[0] && solved[1] && solved[2] && solved[3]) {
							advanceStage();
							break;
						}
						for (int i = 0; i < 3; i++)
							if (!solved[i]) {
								GameScreen.setLevel(canvas, GameScreen.getLevelProgress(canvas)
										* 3 + i);
								break;
							}
					} else {
						// level % 3 gives the level's slot in its stage. For example, level 7 maps
						// to slot 1. The final stage clears only once its fourth flag is set too.
						solved[GameScreen.getLevel(canvas) % 3] = true;
						if (solved[0] && solved[1] && solved[2] && (solved.length == 3 || solved[3])) {
							// advanceStage has already switched to state 1, so break leaves the
							// switch without the map steps below. When progress has just reached
							// 5, the final stage gets four fresh flags.
							advanceStage();
							if (GameScreen.getLevelProgress(canvas) == 5)
								solved = new boolean[4];
							break;
						}
						// Moves the selection to the first unsolved slot. For example, with
						// progress 1 and slot 0 solved, the selection becomes level 4.
						for (int i = 0; i < 4; i++) {
							if (!solved[i]) {
								GameScreen.setLevel(canvas, GameScreen.getLevelProgress(canvas)
										* 3 + i);
								break;
							}
						}
					}
				}
				// The screen image is switched and the map shows again from tick 0.
				GameScreen.setTick(canvas, 0);
				GameScreen.showScreenImageOf(canvas, 2);
				GameScreen.setScreenState(canvas, 2);
			}
			canvas.getKeyStates();
			break;
		default:
		}
		canvas.flushGraphics();
	}

	// all levels of the current stage are solved: unlock the next stage and
	// play the overlay sprite animation
	private void advanceStage() {
		// The overlay arrays are sized to the flag count. Each pass overwrites index 0, so the last
		// pass sets the start. For example, with 3 flags the x is -60 minus a random amount, which
		// starts the sprite off the left edge.
		GameScreen.setOverlayXs(canvas, new int[solved.length]);
		GameScreen.setOverlayYs(canvas, new int[solved.length]);
		for (int i = 0; i < solved.length; i++) {
			// Clears every solved flag for the next stage.
			solved[i] = false;
			GameScreen.getOverlayXs(canvas)[0] = i * -30 - GameScreen.nextRandomBelow(GameScreen.screenWidth / 4
					+ 10);
			GameScreen.getOverlayYs(canvas)[0] = GameScreen.screenHeight - 150;
		}
		// The progress increment unlocks the next stage for the map's clamps, markers and flags.
		GameScreen.incrementLevelProgress(canvas);
		stage++;
		GameScreen.setTick(canvas, 0);
		GameScreen.showScreenImageOf(canvas, 3);
		// State 1 flies the overlay sprite in from its off-screen start, and that state returns to
		// the map.
		GameScreen.setScreenState(canvas, 1);
		// The sprite, with frames of 82 × 102 pixels, is created only the first time and reused
		// after that. If the image is missing the error is logged.
		if (GameScreen.getOverlaySprite(canvas) == null)
			try {
				GameScreen.setOverlaySprite(canvas, new Sprite(Image.createImage("/drg.png"),
						82, 102));
				GameScreen.getOverlaySprite(canvas).setFrameSequence(canvas.overlayFrames);
			} catch (IOException e) {
				System.out.println("dragon image not found");
				e.printStackTrace();
			}
		// Called after the progress increment, so whatever it stores includes the new stage.
		canvas.saveSettings();
		canvas.getKeyStates();
	}
}
