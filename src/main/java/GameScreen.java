/*
 * Runs a tile-jumping game on a full-screen MIDP GameCanvas: the constructor loads images, sounds
 * and saved settings, then schedules a GameTask every 50 ms on a java.util.Timer. keyPressed
 * stores key events in pendingInput. During play, updatePlayer reads that field once per call to
 * turn, step or jump the player across an 8 by 8 TiledLayer; it crumbles each brick the player
 * leaves and starts a fall when the target cell is empty or off the board. renderMenu reads the
 * same field for the menus, picks item arrays by menuId and languageIndex, and writes setting
 * changes through saveSettings into one byte in record 1 of the "JJDB" record store. The static
 * accessors at the end expose screenState, menuId, level, tick, the sprites and the board to code
 * outside the class, so that state is shared with it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas {
    /**
     * paused is set only when the menus are opened from play (screenState 10, through keyPressed
     * or hideNotify). It tells each Back or No choice in renderMenu whether to return to the pause
     * menu (menuId 1) or to the main and settings menus. vibraOn gates each app.vibra call.
     */
    private boolean paused, vibraOn;
    /**
     * volume is 0, 33, 66 or 100 when chosen in the menu, and 0, 33, 66 or 99 when read back,
     * because only volume / 33 is stored. pendingInput holds a GameCanvas key-state bitmask during
     * play, -1, 1 or -5 for the menus, or a raw key code; updatePlayer and renderMenu clear it
     * after reading.
     */
    private int volume, pendingInput;
    private Graphics g2;
    private Sprite player;
    /**
     * level selects one of the board layouts 0 to 18 in createBoard and placePlayerAtLevel, and
     * level / 3 + 1 names the level image. levelProgress is saved in the five high bits of the
     * settings byte, so only 0 to 31 survive a save and reload. boardTop becomes 60, two cell
     * widths, the y of board row 0.
     */
    private int level, levelProgress = 0, bandRowSpacing, volumeBandRowSpacing, boardTop;
    public static int screenWidth = 240, screenHeight = 320;
    int cellWidth = 30;
    private int cellHeight = 30;
    int boardCols = 8, boardRows = 8;
    /**
     * tick counts calls through nextTick and is zeroed whenever a menu opens or changes. cursorCol
     * and cursorRow are the player's board cell; they change at the start of a move and can leave
     * the range 0 to 7 when the player steps or jumps off an edge.
     */
    private int tick, cursorCol, cursorRow;
    private Timer timer;
    private TiledLayer tileLayer;
    /**
     * A move lasts as many updatePlayer calls as its sequence has entries, because it ends when
     * nextFrame wraps back to index 0: four for down and up, five for left and right, eight for a
     * fall in jumpFrames.
     */
    private int[] downFrames = {0, 1, 1, 2}, leftFrames = {4, 5, 5, 6, 6}, rightFrames = {8, 9, 9, 10, 10}, upFrames = {12, 13, 13, 14}, jumpFrames = {20, 20, 21, 21, 22, 22, 23, 23};
    /**
     * screenState takes the values 10 for play, 4 for the menus, 2 for the map, and 3 and 5.
     * moveState 0 is idle, 1 moving and 2 falling. facing 0 is down, 1 left, 2 right and 3 up,
     * matching the frame sequence set with it. moveSpeed is the signed pixel step per call.
     */
    private int screenState, moveState, facing, moveSpeed;
    /**
     * One sprite per board cell, indexed [col][row] like the TiledLayer and cut from brick5.png;
     * updatePlayer hides the one the player leaves.
     */
    private Sprite[][] brickSprites;
    private Image bgImage, titleImage;
    private Sprite waterSprite, breakEffect, pointerSprite, flagSprite, cursorSprite;
    private static int charWidth, largeFontHeight;
    private Sprite overlaySprite;
    /**
     * Filled only through setOverlayXs and setOverlayYs; the class itself never allocates them.
     */
    private int overlayXs[], overlayYs[];
    /**
     * Current positions of the two menu arrows, kept between renderMenu calls so each frame can
     * ease them a step closer to the selected entry.
     */
    private int leftArrowX, leftArrowY, rightArrowX, rightArrowY;
    private int menuId;
    public int menuIndex;
    /**
     * Each menu exists as three parallel arrays picked by languageIndex 0, 1 or 2 (no suffix, Zh,
     * Ru). renderMenu acts on menuIndex alone, so entries at the same position must mean the same
     * thing and every language must keep the same length and order.
     */
    private String[] menuItems, mainMenuItems = {"開始", "選擇", "Помощь", "退出"}, settingsItems = {"Звук", "Вибрация", "Язык", "Назад"}, volumeItems = {"關", "低", "中", "高", "Назад"}, onOffItems = {"開", "關", "Назад"}, yesNoItems = {"否", "是"}, pauseItems = {"重新開始", "Звук", "Вибрация", "離開"}, languageItems = {"Китай", "Китай", "Русский", "Назад"}, mainMenuItemsZh = {"开始", "选择", "Помощь", "退出"}, settingsItemsZh = {"Звук", "Вибрация", "Язык", "Назад"}, volumeItemsZh = {"关", "低", "中", "高", "Назад"}, onOffItemsZh = {"开", "关", "Назад"}, yesNoItemsZh = {"否", "是"}, pauseItemsZh = {"重新开始", "Звук", "Вибрация", "离开"}, languageItemsZh = {"Китай", "Китай", "Русский", "回"}, mainMenuItemsRu = {"ИГРАТЬ", "ОПЦИИ", "СПРАВКА", "ВЫХОД"}, settingsItemsRu = {"ЗВУК", "ВИБРО", "ЯЗЫК", "НАЗАД"}, volumeItemsRu = {"ВЫКЛ", "ТИХО", "НОРМА", "ГРОМКО", "НАЗАД"}, onOffItemsRu = {"ВКЛ", "ВЫКЛ", "НАЗАД"}, yesNoItemsRu = {"НЕТ", "ДА"}, pauseItemsRu = {"ВЕРНУТЬСЯ", "ЗВУК", "ВИБРО", "ВЫЙТИ"}, languageItemsRu = {"КИТАЙ", "КИТАЙ", "РУССКИЙ", "НАЗАД"};
    /**
     * Static, so the choice outlives a GameScreen instance; it starts at 2, which picks the Ru
     * arrays, and is not part of the saved settings byte.
     */
    static int languageIndex = 2;
    private Font smallFont, largeFont;
    /**
     * Frame index, 0 to 9, of each 48 px water tile in a 6 by 8 grid indexed [col][row];
     * drawWaterBackground shifts it and refills its edges.
     */
    private int[][] waterFrames;
    /**
     * The overlay sprite's frame sequence: frames 0 to 4 of drg.png, the later ones held longer.
     */
    int[] overlayFrames = {0, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Supplies vibration through vibra and the exit path through destroyApp and notifyDestroyed.
     */
    private KangarooJump320 app;
    private int waterScroll;
    private RecordStore rs;
    /**
     * The one-byte settings record; getRecord replaces the array with the stored one on load.
     */
    private byte[] saveBuffer = new byte[1];
    /**
     * State of the generator below, shared by every instance and reseeded from the clock by each
     * constructor; all three random methods advance it, so their outputs interleave.
     */
    private static int randomState;
    /**
     * Five players created once by initMedia and shared through this static field. Entry 0 is the
     * looping MIDI track; updatePlayer starts 2 for a jump, 3 for a landing on a brick and 4 for a
     * fall.
     */
    public static Player[] sounds;

    /**
     * Builds the display state in a fixed order: fonts and title, random water frames, the first
     * menu, sprites, sounds, settings, and last the timer. An exception while loading the sprites
     * is only logged; the sprite being created and every later one in that block stay null.
     */
    public GameScreen(KangarooJump320 app) {
        // With suppressKeyEvents false, keyPressed still receives key events in addition to
        // getKeyStates.
        super(false);
        // Truncating the clock to int only seeds the generator; the mask in the random methods
        // keeps every later state within 24 bits.
        randomState = (int) System.currentTimeMillis();
        setFullScreenMode(true);
        g2 = getGraphics();
        // Fills the off-screen buffer with the initial drawing colour, black, before any image is
        // drawn.
        g2.fillRect(0, 0, screenWidth, screenHeight);
        this.app = app;
        // 30 << 1 = 60, so board row 0 starts 60 px down and row 7 ends at 60 + 8 × 30 = 300,
        // inside the 320 px screen.
        boardTop = cellWidth << 1;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        loadTitleImage();
        // Seeds every water tile with a frame from 0 to 9 before the first drawWaterBackground
        // call.
        waterFrames = new int[6][8];
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 8; row++) {
                waterFrames[col][row] = Math.abs(nextRandomBelow(10));
            }
        }
        try {
            // The opening menu follows the static languageIndex, so a language chosen on another
            // GameScreen carries over.
            if (languageIndex == 0) {
                menuItems = mainMenuItems;
            } else if (languageIndex == 1) {
                menuItems = mainMenuItemsZh;
            } else {
                menuItems = mainMenuItemsRu;
            }
            // The frame sizes cut each image into frames: player 30 by 40, breakEffect one 30 px
            // cell, pointer 14 by 40, and cursor arrows 22 by 22, with frame 0 for the left arrow
            // and frame 1 for the right one as renderMenu uses them.
            player = new Sprite(Image.createImage("/player.png"), 30, 40);
            player.setFrameSequence(downFrames);
            breakEffect = new Sprite(Image.createImage("/brick5.png"), cellWidth, cellHeight);
            breakEffect.setVisible(false);
            pointerSprite = new Sprite(Image.createImage("/pointer.png"), 14, 40);
            pointerSprite.setFrameSequence(new int[]{0, 1, 2, 1});
            flagSprite = new Sprite(Image.createImage("/flag.png"));
            cursorSprite = new Sprite(Image.createImage("/f22.png"), 22, 22);
            bgImage = Image.createImage("/lg.png");
            waterSprite = new Sprite(Image.createImage("/water.png"), 48, 48);
        } catch (Exception e) {
            System.out.println("can't create MainMenu " + e);
        }
        // Settings have not been read yet, so volume is still 0 here and initMedia stops the new
        // players instead of setting their levels.
        initMedia();
        // The labelled block lets the failure path break out before the decoding below, so a
        // missing store or record keeps the defaults.
        loadSettings:
        {
            try {
                // Passing true creates the store when absent; a new store has no record 1, so
                // getRecord throws and the catch installs the defaults.
                rs = RecordStore.openRecordStore("JJDB", true);
                saveBuffer = rs.getRecord(1);
                rs.closeRecordStore();
            } catch (Exception e) {
                System.out.println("cant open recordStore for settings" + e);
                // rs is still null if openRecordStore itself failed; the nested catch absorbs that
                // and any other failure to close.
                try {
                    rs.closeRecordStore();
                } catch (Exception e2) {
                    System.out.println("cant close recordStore " + e2);
                }
                // Defaults are volume step 1 (33) with vibration on; levelProgress keeps its
                // initial 0.
                volume = 33;
                vibraOn = true;
                break loadSettings;
            }
            // settings byte: bits 0-1 volume step, bit 2 vibration, bits 3+ level progress
            volume = (saveBuffer[0] & 3) * 33;
            // Example: a stored byte of 46 (0b101110) gives 46 & 3 = 2, so volume 66; 46 & 4 = 4,
            // so vibration on; and 46 >>> 3 = 5 for levelProgress.
            if ((saveBuffer[0] & 4) == 0) {
                vibraOn = false;
            } else {
                vibraOn = true;
            }
            // Masking with 0xFF first turns the signed byte into 0 to 255. Progress of 16 or more
            // then reads back correctly: a stored byte of -123 (0b10000101) becomes 133, and 133
            // >>> 3 = 16, while -123 >>> 3 on the int would give a huge number.
            levelProgress = (saveBuffer[0] & 0xFF) >>> 3;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        GameTask task = new GameTask(this);
        // The GameTask built on this screen first runs 50 ms from now, then every 50 ms, on the
        // timer's own background thread rather than the display thread.
        timer.schedule(task, 50L, 50L);
        // level is still 0 here, so the pointer goes to the first point of the task's path. It is
        // lifted by its own 40 px height so its bottom edge rests on that point.
        pointerSprite.setPosition(task.pathX[level], task.pathY[level] - pointerSprite.getHeight());
    }

    /**
     * Cancels the timer so no further GameTask runs, and drops the field; only the constructor
     * schedules a new task.
     */
    public final void stopTimer() {
        timer.cancel();
        timer = null;
    }

    /**
     * Puts the player back to idle and facing down, as at level start; it runs before the map is
     * shown after a fall and is exposed as resetPlayerOf.
     */
    private void resetPlayerAnimation() {
        moveState = 0;
        facing = 0;
        player.setFrameSequence(downFrames);
    }

    /**
     * Handles one game tick of play. It reads and clears pendingInput, so each key press acts at
     * most once. When idle the player may start a move; when moving or falling it advances one
     * frame and one pixel step. A change of cursor cell, which happens only when a move starts, is
     * then checked against the board to choose between landing on a brick and falling.
     */
    public final void updatePlayer() {
        int oldCol = cursorCol, oldRow = cursorRow;
        int key = pendingInput;
        pendingInput = 0;
        if (moveState == 0) {
            // The checks run in this order, so fire beats the arrows and up beats down, left and
            // right when several bits are set in the same getKeyStates bitmask.
            if ((key & FIRE_PRESSED) != 0) {
                // The sound plays only at a volume above 0; a player error is logged and the jump
                // still happens.
                if (volume > 0) {
                    try {
                        sounds[2].start();
                    } catch (Exception e) {
                        System.out.println("exx:" + e);
                        e.printStackTrace();
                    }
                }
                // Fire jumps two cells in the facing direction at 14 px per frame, twice the step
                // speed. For example, facing right from column 2 the cursor becomes column 4,
                // which may lie past the edge; the check below then turns the jump into a fall.
                switch (facing) {
                    case 0 -> cursorRow += 2;
                    case 1 -> cursorCol -= 2;
                    case 2 -> cursorCol += 2;
                    case 3 -> cursorRow -= 2;
                }
                moveState = 1;
                moveSpeed = 14;
            } else if ((key & UP_PRESSED) != 0) {
                // An arrow in a new direction only turns the player and swaps its frame sequence;
                // a second press in the same direction steps one cell at 7 px per frame. All four
                // arrows follow this pattern.
                if (facing == 3) {
                    cursorRow--;
                    moveState = 1;
                    moveSpeed = 7;
                } else {
                    facing = 3;
                    player.setFrameSequence(upFrames);
                }
            } else if ((key & DOWN_PRESSED) != 0) {
                if (facing == 0) {
                    cursorRow++;
                    moveState = 1;
                    moveSpeed = 7;
                } else {
                    facing = 0;
                    player.setFrameSequence(downFrames);
                }
            } else if ((key & LEFT_PRESSED) != 0) {
                if (facing == 1) {
                    cursorCol--;
                    moveState = 1;
                    moveSpeed = 7;
                } else {
                    facing = 1;
                    player.setFrameSequence(leftFrames);
                }
            } else if ((key & RIGHT_PRESSED) != 0) {
                if (facing == 2) {
                    cursorCol++;
                    moveState = 1;
                    moveSpeed = 7;
                } else {
                    facing = 2;
                    player.setFrameSequence(rightFrames);
                }
            }
        } else if (moveState == 2) {
            breakEffect.setPosition(breakEffect.getX(), breakEffect.getY() + cellWidth);
            breakEffect.nextFrame();
            // The break animation hides itself once it has run through its frames and wrapped back
            // to 0.
            if (breakEffect.getFrame() == 0) breakEffect.setVisible(false);
            player.nextFrame();
            player.setPosition(player.getX() + moveSpeed, player.getY() + cellWidth - 5);
            if (player.getFrame() == 0) {
                resetPlayerAnimation();
                showScreenImage(2);
                screenState = 2;
            }
        } else {
            if (breakEffect.isVisible()) {
                breakEffect.setPosition(breakEffect.getX(), breakEffect.getY() + cellWidth);
                breakEffect.nextFrame();
                if (breakEffect.getFrame() == 0) breakEffect.setVisible(false);
            }
            player.nextFrame();
            switch (facing) {
                case 0 -> player.setPosition(player.getX(), player.getY() + moveSpeed);
                case 1 -> player.setPosition(player.getX() - moveSpeed, player.getY());
                case 2 -> player.setPosition(player.getX() + moveSpeed, player.getY());
                case 3 -> player.setPosition(player.getX(), player.getY() - moveSpeed);
            }
            // When the sequence wraps, the move is done and the player snaps to the exact pixels
            // of the cursor cell. The frame count times the speed need not equal the 30 px cell:
            // four down frames at 7 px cover 28 px, five right frames 35 px, four jump frames at
            // 14 px 56 px against 60.
            if (player.getFrame() == 0) {
                moveState = 0;
                // Same formula as placePlayerAtLevel: x = col × 30 and y = 60 + row × 30 − 35.
                // Cell (6, 1) gives (180, 55), so the 40 px tall sprite ends 5 px into its cell.
                player.setPosition(0 + cursorCol * cellWidth, boardTop + cursorRow * cellHeight - (cellHeight + 5));
                breakEffect.setVisible(false);
                breakEffect.setFrame(0);
            }
        }
        // The cursor changes only when a move starts, so the landing is judged at once, before the
        // move animation plays.
        if (oldCol != cursorCol || oldRow != cursorRow) {
            // landing outside the board or on an empty cell makes the player fall
            if (cursorCol < 0 || cursorCol > boardCols - 1 || cursorRow < 0 || cursorRow > boardRows - 1 || tileLayer.getCell(cursorCol, cursorRow) == 0) {
                // A fall sideways keeps a horizontal drift, 10 px per call after a jump or 5 after
                // a step, signed by direction; a fall while facing up or down drops straight.
                if (facing == 1) {
                    if (moveSpeed == 14) moveSpeed = -10;
                    else moveSpeed = -5;
                } else if (facing == 2) {
                    if (moveSpeed == 14) moveSpeed = 10;
                    else moveSpeed = 5;
                } else moveSpeed = 0;
                if (volume > 0) {
                    try {
                        sounds[4].start();
                    } catch (Exception e) {
                        System.out.println("exx:" + e);
                        e.printStackTrace();
                    }
                }
                // setFrameSequence restarts at index 0, so the fall branch runs exactly eight
                // calls, dropping 8 × 25 = 200 px.
                moveState = 2;
                player.setFrameSequence(jumpFrames);
                if (vibraOn) app.vibra(1000);
                // The brick just left is hidden and its break animation starts half a cell above
                // the top of that cell; unlike the branch below, its TiledLayer cell is left as it
                // was.
                brickSprites[oldCol][oldRow].setVisible(false);
                breakEffect.setVisible(true);
                breakEffect.setPosition(0 + oldCol * cellWidth, boardTop + oldRow * cellHeight - (cellHeight / 2));
            } else {
                if (volume > 0) {
                    try {
                        sounds[3].start();
                    } catch (Exception e) {
                        System.out.println("exx:" + e);
                        e.printStackTrace();
                    }
                }
                // Leaving a brick destroys it: its TiledLayer cell becomes 0, so stepping back
                // onto it later counts as empty and starts a fall.
                tileLayer.setCell(oldCol, oldRow, 0);
                brickSprites[oldCol][oldRow].setVisible(false);
                breakEffect.setVisible(true);
                breakEffect.setPosition(0 + oldCol * cellWidth, boardTop + oldRow * cellHeight - (cellHeight / 2));
            }
        }
    }

    /**
     * Sets the start cell for the current level and moves the player sprite there. Every start
     * cell listed is a brick in createBoard's layout for the same level, for example level 0
     * starts on (6, 1). Levels outside 0 to 18 keep the previous cursor cell.
     */
    public final void placePlayerAtLevel() {
        switch (level) {
            case 0 -> {
                cursorCol = 6;
                cursorRow = 1;
            }
            case 1 -> {
                cursorCol = 5;
                cursorRow = 2;
            }
            case 2 -> {
                cursorCol = 5;
                cursorRow = 2;
            }
            case 3 -> {
                cursorCol = 0;
                cursorRow = 2;
            }
            case 4 -> {
                cursorCol = 4;
                cursorRow = 4;
            }
            case 5 -> {
                cursorCol = 5;
                cursorRow = 3;
            }
            case 6 -> {
                cursorCol = 0;
                cursorRow = 0;
            }
            case 7 -> {
                cursorCol = 1;
                cursorRow = 0;
            }
            case 8 -> {
                cursorCol = 3;
                cursorRow = 2;
            }
            case 9 -> {
                cursorCol = 6;
                cursorRow = 0;
            }
            case 10 -> {
                cursorCol = 6;
                cursorRow = 2;
            }
            case 11 -> {
                cursorCol = 6;
                cursorRow = 1;
            }
            case 12 -> {
                cursorCol = 5;
                cursorRow = 3;
            }
            case 13 -> {
                cursorCol = 4;
                cursorRow = 2;
            }
            case 14 -> {
                cursorCol = 6;
                cursorRow = 2;
            }
            case 15 -> {
                cursorCol = 6;
                cursorRow = 2;
            }
            case 16 -> {
                cursorCol = 4;
                cursorRow = 2;
            }
            case 17 -> {
                cursorCol = 4;
                cursorRow = 2;
            }
            case 18 -> {
                cursorCol = 6;
                cursorRow = 2;
            }
        }
        player.setPosition(0 + cursorCol * cellWidth, boardTop + cursorRow * cellHeight - (cellHeight + 5));
    }

    /**
     * Draws the current menu and, on select, moves between menus by menuId: 0 main, 1 pause, 3
     * settings, 4 volume, 5 vibration, 7 exit confirmation, 8 language. paused records whether
     * the menus were opened from play, which decides where Back returns to.
     */
    public final void renderMenu() {
        // -5 is the select key code stored by keyPressed
        if (pendingInput == -5) {
            // A select redraws the background, then clears the input so the navigation step below
            // skips this call. It then zeroes tick and routes by menuId and menuIndex to another
            // menu, another screenState or a settings change.
            g2.drawImage(bgImage, 0, 0, 0);
            pendingInput = 0;
            tick = 0;
            switch (menuId) {
                case 0 -> {
                    paused = false;
                    switch (menuIndex) {
                        case 0 -> {
                            // Start leaves the menus for the map: /map.png becomes the background
                            // and screenState becomes 2.
                            showScreenImage(2);
                            screenState = 2;
                        }
                        case 1 -> {
                            if (languageIndex == 0) menuItems = settingsItems;
                            else if (languageIndex == 1) menuItems = settingsItemsZh;
                            else menuItems = settingsItemsRu;
                            menuId = 3;
                        }
                        // Screen state 3 is entered with the menu background just drawn;
                        // keyPressed's left, right and select branch serves its keys.
                        case 2 -> screenState = 3;
                        // The last main entry opens a yes/no confirmation on index 0, the entry
                        // that returns without exiting.
                        default -> {
                            menuIndex = 0;
                            if (languageIndex == 0) menuItems = yesNoItems;
                            else if (languageIndex == 1) menuItems = yesNoItemsZh;
                            else menuItems = yesNoItemsRu;
                            menuId = 7;
                        }
                    }
                }
                case 1 -> {
                    switch (menuIndex) {
                        // Resume from pause: clears paused, sets black as the drawing colour,
                        // loads the image for level / 3 + 1, and returns to play in screenState
                        // 10.
                        case 0 -> {
                            paused = false;
                            g2.setColor(0);
                            showScreenImage(1);
                            screenState = 10;
                        }
                        case 1 -> {
                            // Opens the volume list with the current level preselected: volume /
                            // 33 maps 0, 33, 66 and 99 or 100 to entries 0, 1, 2 and 3.
                            menuIndex = volume / 33;
                            if (languageIndex == 0) menuItems = volumeItems;
                            else if (languageIndex == 1) menuItems = volumeItemsZh;
                            else menuItems = volumeItemsRu;
                            menuId = 4;
                        }
                        // Entry 0 of onOffItems turns vibration on and entry 1 off, so the current
                        // setting is preselected by that order.
                        case 2 -> {
                            if (vibraOn) menuIndex = 0;
                            else menuIndex = 1;
                            if (languageIndex == 0) menuItems = onOffItems;
                            else if (languageIndex == 1) menuItems = onOffItemsZh;
                            else menuItems = onOffItemsRu;
                            menuId = 5;
                        }
                        case 3 -> {
                            menuIndex = 0;
                            if (languageIndex == 0) menuItems = yesNoItems;
                            else if (languageIndex == 1) menuItems = yesNoItemsZh;
                            else menuItems = yesNoItemsRu;
                            menuId = 7;
                        }
                    }
                }
                case 3 -> {
                    switch (menuIndex) {
                        case 0 -> {
                            menuIndex = volume / 33;
                            if (languageIndex == 0) menuItems = volumeItems;
                            else if (languageIndex == 1) menuItems = volumeItemsZh;
                            else menuItems = volumeItemsRu;
                            menuId = 4;
                        }
                        case 1 -> {
                            if (vibraOn) menuIndex = 0;
                            else menuIndex = 1;
                            if (languageIndex == 0) menuItems = onOffItems;
                            else if (languageIndex == 1) menuItems = onOffItemsZh;
                            else menuItems = onOffItemsRu;
                            menuId = 5;
                        }
                        case 2 -> {
                            // The current language is preselected, since its index is also its
                            // position in the language list.
                            menuIndex = languageIndex;
                            if (languageIndex == 0) menuItems = languageItems;
                            else if (languageIndex == 1) menuItems = languageItemsZh;
                            else menuItems = languageItemsRu;
                            menuId = 8;
                        }
                        // Back from settings returns to the pause menu when the menus came from
                        // play, otherwise to the main menu.
                        default -> {
                            menuIndex = 0;
                            if (paused) {
                                if (languageIndex == 0) menuItems = pauseItems;
                                else if (languageIndex == 1) menuItems = pauseItemsZh;
                                else menuItems = pauseItemsRu;
                                menuId = 1;
                            } else {
                                if (languageIndex == 0) menuItems = mainMenuItems;
                                else if (languageIndex == 1) menuItems = mainMenuItemsZh;
                                else menuItems = mainMenuItemsRu;
                                menuId = 0;
                            }
                        }
                    }
                }
                // Entries 0 to 3 set volume to 0, 33, 66 or 100, save it, and apply it to the
                // players through initMedia; Back at entry 4 changes nothing. Every choice then
                // leaves for the pause or settings menu.
                case 4 -> {
                    switch (menuIndex) {
                        case 0 -> {
                            volume = 0;
                            saveSettings();
                            initMedia();
                        }
                        case 1 -> {
                            volume = 33;
                            saveSettings();
                            initMedia();
                        }
                        case 2 -> {
                            volume = 66;
                            saveSettings();
                            initMedia();
                        }
                        case 3 -> {
                            volume = 100;
                            saveSettings();
                            initMedia();
                        }
                    }
                    if (paused) {
                        if (languageIndex == 0) menuItems = pauseItems;
                        else if (languageIndex == 1) menuItems = pauseItemsZh;
                        else menuItems = pauseItemsRu;
                        menuId = 1;
                    } else {
                        if (languageIndex == 0) menuItems = settingsItems;
                        else if (languageIndex == 1) menuItems = settingsItemsZh;
                        else menuItems = settingsItemsRu;
                        menuId = 3;
                    }
                }
                // Turning vibration on calls app.vibra(1000) at once, the same call a fall makes;
                // entry 2, Back, changes nothing.
                case 5 -> {
                    switch (menuIndex) {
                        case 0 -> {
                            vibraOn = true;
                            app.vibra(1000);
                            saveSettings();
                        }
                        case 1 -> {
                            vibraOn = false;
                            saveSettings();
                        }
                    }
                    if (paused) {
                        if (languageIndex == 0) menuItems = pauseItems;
                        else if (languageIndex == 1) menuItems = pauseItemsZh;
                        else menuItems = pauseItemsRu;
                        menuId = 1;
                    } else {
                        if (languageIndex == 0) menuItems = settingsItems;
                        else if (languageIndex == 1) menuItems = settingsItemsZh;
                        else menuItems = settingsItemsRu;
                        menuId = 3;
                    }
                }
                // Entry 0 goes back to where the menus came from. Any other entry leaves: to the
                // main menu, unpaused, when the menus came from play, otherwise out of the
                // application.
                case 7 -> {
                    switch (menuIndex) {
                        case 0 -> {
                            if (paused) {
                                menuIndex = 0;
                                if (languageIndex == 0) menuItems = pauseItems;
                                else if (languageIndex == 1) menuItems = pauseItemsZh;
                                else menuItems = pauseItemsRu;
                                menuId = 1;
                            } else {
                                menuIndex = 0;
                                if (languageIndex == 0) menuItems = mainMenuItems;
                                else if (languageIndex == 1) menuItems = mainMenuItemsZh;
                                else menuItems = mainMenuItemsRu;
                                menuId = 0;
                            }
                        }
                        default -> {
                            if (paused) {
                                paused = false;
                                if (languageIndex == 0) menuItems = mainMenuItems;
                                else if (languageIndex == 1) menuItems = mainMenuItemsZh;
                                else menuItems = mainMenuItemsRu;
                                menuId = 0;
                            } else {
                                // Ends the application through the MIDlet lifecycle:
                                // destroyApp(true), then notifyDestroyed.
                                app.destroyApp(true);
                                app.notifyDestroyed();
                            }
                        }
                    }
                }
                // Entries 0 to 2 set languageIndex to their own index and reopen settings in the
                // new language, because the array is chosen after the assignment. The choice lives
                // only in the static field; saveSettings does not write it.
                case 8 -> {
                    switch (menuIndex) {
                        case 0 -> {
                            languageIndex = 0;
                            if (languageIndex == 0) menuItems = settingsItems;
                            else if (languageIndex == 1) menuItems = settingsItemsZh;
                            else menuItems = settingsItemsRu;
                            menuId = 3;
                        }
                        case 1 -> {
                            languageIndex = 1;
                            if (languageIndex == 0) menuItems = settingsItems;
                            else if (languageIndex == 1) menuItems = settingsItemsZh;
                            else menuItems = settingsItemsRu;
                            menuId = 3;
                        }
                        case 2 -> {
                            languageIndex = 2;
                            if (languageIndex == 0) menuItems = settingsItems;
                            else if (languageIndex == 1) menuItems = settingsItemsZh;
                            else menuItems = settingsItemsRu;
                            menuId = 3;
                        }
                        default -> {
                            if (paused) {
                                if (languageIndex == 0) menuItems = pauseItems;
                                else if (languageIndex == 1) menuItems = pauseItemsZh;
                                else menuItems = pauseItemsRu;
                                menuId = 1;
                            } else {
                                if (languageIndex == 0) menuItems = settingsItems;
                                else if (languageIndex == 1) menuItems = settingsItemsZh;
                                else menuItems = settingsItemsRu;
                                menuId = 3;
                            }
                        }
                    }
                }
            }
            // menuIndex starts at 0 in each newly opened menu except volume, vibration and
            // language, which keep the current-setting index chosen above.
            if (menuId != 4 && menuId != 5 && menuId != 8) menuIndex = 0;
        }
        // pendingInput is -1 or 1 here and the index wraps at both ends: up from entry 0 of a
        // four-item menu gives 3, and down from 3 gives 0.
        if (pendingInput != 0) {
            // skip entries marked with a leading '*'
            do {
                menuIndex += pendingInput;
                if (menuIndex == -1) menuIndex = menuItems.length - 1;
                else if (menuIndex == menuItems.length) menuIndex = 0;
            } while (menuItems[menuIndex].charAt(0) == '*');
        }
        // Rows are 34 px apart starting at y 50; the five-entry volume list starts at 32, putting
        // its last row at 32 + 4 × 34 = 168.
        int menuY = 50;
        if (menuId == 4) menuY = 32;
        for (int n = 0; n < menuItems.length; n++) {
            final String word = menuItems[n];
            final int yy = n * 34 + menuY;
            g2.setFont(largeFont);
            g2.setColor(0);
            // The four one-pixel offsets in black give an outline behind the yellow text.
            g2.drawString(word, screenWidth / 2 - 1, yy - 1, Graphics.TOP | Graphics.HCENTER);
            g2.drawString(word, screenWidth / 2 - 1, yy + 1, Graphics.TOP | Graphics.HCENTER);
            g2.drawString(word, screenWidth / 2 + 1, yy + 1, Graphics.TOP | Graphics.HCENTER);
            g2.drawString(word, screenWidth / 2 + 1, yy - 1, Graphics.TOP | Graphics.HCENTER);
            g2.setColor(0xFFFF00);
            g2.drawString(word, screenWidth / 2, yy, Graphics.TOP | Graphics.HCENTER);
        }
        pendingInput = 0;
        // both cursor arrows ease towards the selected entry
        int cursorX = leftArrowX;
        int glyphWidth = charWidth = largeFont.charWidth('C');
        // Text width is estimated as the entry length times the width of 'C', also kept in the
        // static charWidth. The left arrow's target lies half that width, the 22 px arrow and a 20
        // px gap left of centre: with 'C' 10 px wide, a six-letter entry gives 120 − 30 − 22 − 20
        // = 48.
        int targetX = screenWidth / 2 - menuItems[menuIndex].length() * glyphWidth / 2 - cursorSprite.getWidth() - 20;
        // Each frame closes a third of the gap plus 1 px, a step never larger than a gap of 1 or
        // more, so the arrow never overshoots. From 50 towards 118 it moves 23 px to 73, then 16
        // px to 89.
        if (cursorX < targetX) cursorX += (targetX - cursorX) / 3 + 1;
        else if (cursorX > targetX) cursorX -= (cursorX - targetX) / 3 + 1;
        int cursorY = leftArrowY;
        // Both arrows share this row target, 34 px per entry below menuY, and ease vertically the
        // same way.
        int targetY = 34 * menuIndex + menuY;
        if (cursorY < targetY) cursorY += (targetY - cursorY) / 3 + 1;
        else if (cursorY > targetY) cursorY -= (cursorY - targetY) / 3 + 1;
        leftArrowX = cursorX;
        leftArrowY = cursorY;
        cursorSprite.setPosition(cursorX, cursorY);
        cursorSprite.setFrame(0);
        cursorSprite.paint(g2);
        cursorX = rightArrowX;
        // The right arrow's target lies just past the estimated right end of the text; with the
        // same 10 px 'C' and six letters it is 120 + 30 + 22 = 172.
        targetX = screenWidth / 2 + menuItems[menuIndex].length() * glyphWidth / 2 + cursorSprite.getWidth();
        if (cursorX < targetX) cursorX += (targetX - cursorX) / 3 + 1;
        else if (cursorX > targetX) cursorX -= (cursorX - targetX) / 3 + 1;
        cursorY = rightArrowY;
        if (cursorY < targetY) cursorY += (targetY - cursorY) / 3 + 1;
        else if (cursorY > targetY) cursorY -= (cursorY - targetY) / 3 + 1;
        rightArrowX = cursorX;
        rightArrowY = cursorY;
        cursorSprite.setPosition(cursorX, cursorY);
        // Frame 1 is the right-hand arrow image; frame 0 was used for the left one.
        cursorSprite.setFrame(1);
        cursorSprite.paint(g2);
    }

    /**
     * Replaces bgImage with one of four full-screen images: 3 loads /vc.png, 1 the image for the
     * current level group, 2 /map.png, and any other value /splash.png. level / 3 + 1 groups
     * levels by three, so levels 0 to 2 load /level1.png and level 7 loads /level3.png. A failed
     * load keeps the previous image.
     */
    private void showScreenImage(int n) {
        if (n == 3) {
            try {
                bgImage = Image.createImage("/vc.png");
            } catch (IOException e) {
                System.out.println("cant find island cleared screen...");
                e.printStackTrace();
            }
        } else if (n == 1) {
            try {
                bgImage = Image.createImage("/level" + (level / 3 + 1) + ".png");
            } catch (IOException e) {
                System.out.println("cant find splash...");
                e.printStackTrace();
            }
        } else if (n == 2) {
            try {
                bgImage = Image.createImage("/map.png");
            } catch (IOException e) {
                System.out.println("cant find map...");
                e.printStackTrace();
            }
        } else {
            try {
                bgImage = Image.createImage("/splash.png");
            } catch (IOException e) {
                System.out.println("cant find splash...");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the key codes shown are translated. -1 and -2 are up and down, -3 and -4 are left and
     * right, and -5 is select. The KEY_NUM codes are the number keys 2, 8, 4, 6 and 5. Menu
     * navigation is stored as -1 or 1 and select as -5.
     */
    public final void keyPressed(int keyCode) {
        // The -7 key opens the pause menu only during active play. It loads the splash image,
        // shows the pause items at index 0, and returns so the key goes no further.
        if (keyCode == -7 && !paused && screenState == 10) {
            showScreenImage(0);
            if (languageIndex == 0) menuItems = pauseItems;
            else if (languageIndex == 1) menuItems = pauseItemsZh;
            else menuItems = pauseItemsRu;
            menuId = 1;
            menuIndex = 0;
            screenState = 4;
            tick = 0;
            paused = true;
            return;
        }
        // In the menus only up, down and select are stored; any other key leaves pendingInput
        // unchanged.
        if (screenState == 4) {
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                pendingInput = -1;
                return;
            }
            if (keyCode == -2 || keyCode == KEY_NUM8) {
                pendingInput = 1;
                return;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                pendingInput = -5;
                return;
            }
        } else if (screenState != 10 && screenState != 2) {
            if (screenState == 5 || screenState == 3) {
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    pendingInput = -1;
                    return;
                }
                if (keyCode == -4 || keyCode == KEY_NUM6) {
                    pendingInput = 1;
                    return;
                }
                if (keyCode == -5 || keyCode == KEY_NUM5) {
                    pendingInput = -5;
                    return;
                }
                pendingInput = keyCode;
            }
        } else {
            // During play and on the map the whole getKeyStates bitmask is stored, so updatePlayer
            // sees every key held at this moment; -6 and -7 replace it with their raw codes.
            pendingInput = getKeyStates();
            if (keyCode == -6 || keyCode == -7) {
                pendingInput = keyCode;
                return;
            }
        }
    }

    /**
     * MIDP calls this when the canvas is taken off the display. During play it opens the pause
     * menu just as the -7 key does; in any other state it does nothing.
     */
    protected final void hideNotify() {
        if (screenState == 10) {
            showScreenImage(0);
            if (languageIndex == 0) menuItems = pauseItems;
            else if (languageIndex == 1) menuItems = pauseItemsZh;
            else menuItems = pauseItemsRu;
            menuId = 1;
            menuIndex = 0;
            screenState = 4;
            paused = true;
            tick = 0;
        }
    }

    /**
     * Packs the volume step, vibration and levelProgress into saveBuffer[0] and writes it as the
     * store's only record: added as record 1 on the first save and overwritten after that. A
     * failure is only logged, so the previous record stays.
     */
    public final void saveSettings() {
        saveBuffer[0] = 0;
        saveBuffer[0] = (byte) (volume / 33);
        if (vibraOn) saveBuffer[0] = (byte) (saveBuffer[0] | 4);
        // Example: volume 66, vibration on and levelProgress 5 give 2 | 4 = 6, then 5 << 3 | 6 =
        // 46. The byte cast keeps the low eight bits, so levelProgress of 32 or more loses its
        // high bits.
        saveBuffer[0] = (byte) (levelProgress << 3 | saveBuffer[0]);
        try {
            rs = RecordStore.openRecordStore("JJDB", true);
            // The first record added to a RecordStore gets id 1, so addRecord on an empty store
            // creates the record that setRecord(1, ...) and the constructor's getRecord(1)
            // address.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, saveBuffer, 0, 1);
            } else {
                rs.addRecord(saveBuffer, 0, 1);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant write settings into rs : " + e);
        }
        System.out.println("written..." + Integer.toBinaryString(saveBuffer[0]));
    }

    /**
     * Clears titleImage first, so a failed load leaves it null rather than holding the previous
     * image.
     */
    private void loadTitleImage() {
        titleImage = null;
        try {
            titleImage = Image.createImage("/title.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // linear congruential generator over 24 bits, returning the top 16
    public static int nextRandom() {
        // The mask keeps randomState between 0 and 16777215, so all three methods start from a
        // non-negative value before their own arithmetic.
        randomState = randomState * -554899859 + 11;
        return (randomState &= 16777215) >>> 8;
    }

    /**
     * Takes the same step as nextRandom and returns 0 to n − 1 for positive n; n = 10 gives the
     * water frames 0 to 9. n must not be 0, or the remainder throws ArithmeticException.
     */
    public static int nextRandomBelow(int n) {
        randomState = randomState * -554899859 + 11;
        int n2 = (randomState &= 16777215) >>> 8;
        return n2 % n;
    }

    /**
     * The result is n2 % 4 − 2, so it is -2, -1, 0 or 1 whatever the argument.
     */
    public static int nextRandomSigned(int n) {
        randomState = randomState * -554899859 + 11;
        int n2 = (randomState &= 16777215) >>> 8;
        return n2 % 4 - 2;
    }

    /**
     * Builds the shared players on the first call only, then applies volume. Above 0, each
     * player's VolumeControl level is set to it on the MMAPI 0 to 100 scale; at 0, each player is
     * stopped. The volume menu calls it after every change so the new level takes effect.
     */
    private void initMedia() {
        if (sounds == null) {
            String[] soundFiles = {"/tt.mid", "/lu.wav", "/jp.wav", "/br.wav", "/fl.wav"};
            sounds = new Player[5];
            for (int i = 0; i < sounds.length; i++) {
                try {
                    // Each resource is realized up front. A failure is logged for that player
                    // only, its slot stays null, and the loop goes on to the next file.
                    InputStream stream = this.getClass().getResourceAsStream(soundFiles[i]);
                    if (soundFiles[i].endsWith("mid")) {
                        sounds[i] = Manager.createPlayer(stream, "audio/midi");
                    } else {
                        sounds[i] = Manager.createPlayer(stream, "audio/x-wav");
                    }
                    sounds[i].realize();
                } catch (Exception e) {
                    System.out.println("in initMedia" + e.getMessage());
                }
            }
            // A loop count of -1 makes the MIDI track repeat until it is stopped.
            sounds[0].setLoopCount(-1);
        }
        // At volume 0 the only action is stopping; stopping a player that is not running leaves it
        // as it is.
        if (volume > 0) {
            VolumeControl vc = (VolumeControl) sounds[0].getControl("VolumeControl");
            vc.setLevel(volume);
            vc = (VolumeControl) sounds[1].getControl("VolumeControl");
            vc.setLevel(volume);
            vc = (VolumeControl) sounds[2].getControl("VolumeControl");
            vc.setLevel(volume);
            vc = (VolumeControl) sounds[3].getControl("VolumeControl");
            vc.setLevel(volume);
            vc = (VolumeControl) sounds[4].getControl("VolumeControl");
            vc.setLevel(volume);
        } else {
            try {
                sounds[0].stop();
                sounds[1].stop();
                sounds[2].stop();
                sounds[3].stop();
                sounds[4].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    static int getLevelProgress(final GameScreen screen) {
        return screen.levelProgress;
    }

    static int setLevel(final GameScreen screen, final int value) {
        return screen.level = value;
    }

    static int getScreenState(final GameScreen screen) {
        return screen.screenState;
    }

    /**
     * Returns tick before adding one, as tick++ does.
     */
    static int nextTick(final GameScreen screen) {
        return screen.tick++;
    }

    static int getTick(final GameScreen screen) {
        return screen.tick;
    }

    static Image getBgImage(final GameScreen screen) {
        return screen.bgImage;
    }

    static Graphics getScreenGraphics(final GameScreen screen) {
        return screen.g2;
    }

    static void showScreenImageOf(final GameScreen screen, final int value) {
        screen.showScreenImage(value);
    }

    static void loadTitleOf(final GameScreen screen) {
        screen.loadTitleImage();
    }

    /**
     * Draws the title image centred horizontally with its bottom edge on the bottom of the screen.
     * Its top is drawn at screenHeight minus the image height.
     */
    static void drawTitle(final GameScreen screen) {
        screen.g2.drawImage(screen.titleImage, screenWidth / 2, screenHeight - screen.titleImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    static int setTick(final GameScreen screen, final int value) {
        return screen.tick = value;
    }

    static String[] setMenuItems(final GameScreen screen, final String[] items) {
        return screen.menuItems = items;
    }

    static String[] getMainMenuItems(final GameScreen screen) {
        return screen.mainMenuItems;
    }

    static String[] getMainMenuItemsZh(final GameScreen screen) {
        return screen.mainMenuItemsZh;
    }

    static String[] getMainMenuItemsRu(final GameScreen screen) {
        return screen.mainMenuItemsRu;
    }

    /**
     * The argument is ignored and the menu id is always reset to 0 (main menu). clearPendingInput,
     * resetBandRowSpacing, resetVolumeBandRowSpacing and advanceTick below likewise ignore their
     * argument and use fixed values.
     */
    static int resetMenuId(final GameScreen screen, final int value) {
        return screen.menuId = 0;
    }

    static int setScreenState(final GameScreen screen, final int value) {
        return screen.screenState = value;
    }

    static int clearPendingInput(final GameScreen screen, final int value) {
        return screen.pendingInput = 0;
    }

    static Sprite getPlayer(final GameScreen screen) {
        return screen.player;
    }

    static Font getSmallFont(final GameScreen screen) {
        return screen.smallFont;
    }

    static int getPendingInput(final GameScreen screen) {
        return screen.pendingInput;
    }

    static int getVolume(final GameScreen screen) {
        return screen.volume;
    }

    static Sprite getPointerSprite(final GameScreen screen) {
        return screen.pointerSprite;
    }

    static int getLevel(final GameScreen screen) {
        return screen.level;
    }

    static Sprite getFlagSprite(final GameScreen screen) {
        return screen.flagSprite;
    }

    /**
     * Builds the board for screen.level. The TiledLayer and brick sprites are made on the first
     * call only and then reused. Each call clears all 64 cells, sets tile 1 in the cells of that
     * level's layout, and resets every brick sprite; a level outside 0 to 18 gets an empty board.
     */
    static void createBoard(final GameScreen screen) {
        if (screen.tileLayer == null) {
            try {
                final Image img = Image.createImage("/brick5.png");
                // brick5.png supplies the TiledLayer tiles and, through separate Sprites, the
                // per-cell bricks and breakEffect. Tile index 1 is its first 30 by 30 frame; 0
                // means empty, which updatePlayer tests with getCell.
                screen.tileLayer = new TiledLayer(screen.boardCols, screen.boardRows, img, screen.cellWidth, screen.cellHeight);
                screen.tileLayer.setPosition(0, screen.boardTop);
                screen.brickSprites = new Sprite[screen.boardCols][screen.boardRows];
                for (int col = screen.boardCols - 1; col >= 0; --col) {
                    for (int row = screen.boardRows - 1; row >= 0; --row) {
                        screen.brickSprites[col][row] = new Sprite(img, screen.cellWidth, screen.cellHeight);
                    }
                }
            } catch (IOException e) {
                System.out.println("Caught in creatboard : " + e);
            }
        }
        // The break effect from the last move is hidden so it does not appear over the new board.
        screen.breakEffect.setVisible(false);
        // Clearing to 0 first lets each layout below list only its bricks.
        screen.tileLayer.fillCells(0, 0, screen.boardCols, screen.boardRows, 0);
        switch (screen.level) {
            case 0: {
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(5, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                break;
            }
            case 1: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(3, 6, 1);
                break;
            }
            case 2: {
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(2, 5, 1);
                break;
            }
            case 3: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(6, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(5, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                break;
            }
            case 4: {
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(1, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(4, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                break;
            }
            case 5: {
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(3, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(1, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(5, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                break;
            }
            case 6: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(1, 7, 1);
                screen.tileLayer.setCell(3, 7, 1);
                screen.tileLayer.setCell(5, 7, 1);
                screen.tileLayer.setCell(7, 7, 1);
                break;
            }
            case 7: {
                screen.tileLayer.setCell(1, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(3, 3, 1);
                screen.tileLayer.setCell(6, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(1, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(5, 6, 1);
                break;
            }
            case 8: {
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(6, 3, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(5, 6, 1);
                break;
            }
            case 9: {
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(6, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                screen.tileLayer.setCell(4, 7, 1);
                screen.tileLayer.setCell(5, 7, 1);
                screen.tileLayer.setCell(6, 7, 1);
                screen.tileLayer.setCell(7, 7, 1);
                break;
            }
            case 10: {
                screen.tileLayer.setCell(1, 0, 1);
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(7, 0, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(7, 2, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(7, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(3, 7, 1);
                screen.tileLayer.setCell(5, 7, 1);
                break;
            }
            case 11: {
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                break;
            }
            case 12: {
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(7, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(7, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(7, 4, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(5, 6, 1);
                screen.tileLayer.setCell(2, 7, 1);
                screen.tileLayer.setCell(4, 7, 1);
                break;
            }
            case 13: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(4, 5, 1);
                break;
            }
            case 14: {
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(7, 1, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(7, 2, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(7, 4, 1);
                screen.tileLayer.setCell(1, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(4, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(7, 5, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(1, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                screen.tileLayer.setCell(4, 7, 1);
                screen.tileLayer.setCell(6, 7, 1);
                break;
            }
            case 15: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(7, 0, 1);
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(2, 1, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(7, 1, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(3, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(7, 2, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(7, 4, 1);
                screen.tileLayer.setCell(1, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(4, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(7, 5, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(1, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                screen.tileLayer.setCell(4, 7, 1);
                screen.tileLayer.setCell(6, 7, 1);
                screen.tileLayer.setCell(7, 7, 1);
                break;
            }
            case 16: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(2, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(3, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(4, 5, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(6, 7, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(1, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                screen.tileLayer.setCell(3, 7, 1);
                screen.tileLayer.setCell(4, 7, 1);
                screen.tileLayer.setCell(5, 7, 1);
                break;
            }
            case 17: {
                screen.tileLayer.setCell(6, 0, 1);
                screen.tileLayer.setCell(4, 0, 1);
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(0, 1, 1);
                screen.tileLayer.setCell(1, 1, 1);
                screen.tileLayer.setCell(6, 1, 1);
                screen.tileLayer.setCell(3, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(5, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(0, 3, 1);
                screen.tileLayer.setCell(1, 3, 1);
                screen.tileLayer.setCell(4, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(5, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(3, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(6, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(2, 7, 1);
                break;
            }
            case 18: {
                screen.tileLayer.setCell(0, 0, 1);
                screen.tileLayer.setCell(1, 0, 1);
                screen.tileLayer.setCell(2, 0, 1);
                screen.tileLayer.setCell(3, 0, 1);
                screen.tileLayer.setCell(5, 0, 1);
                screen.tileLayer.setCell(7, 0, 1);
                screen.tileLayer.setCell(4, 1, 1);
                screen.tileLayer.setCell(5, 1, 1);
                screen.tileLayer.setCell(0, 2, 1);
                screen.tileLayer.setCell(1, 2, 1);
                screen.tileLayer.setCell(4, 2, 1);
                screen.tileLayer.setCell(6, 2, 1);
                screen.tileLayer.setCell(7, 2, 1);
                screen.tileLayer.setCell(2, 3, 1);
                screen.tileLayer.setCell(5, 3, 1);
                screen.tileLayer.setCell(7, 3, 1);
                screen.tileLayer.setCell(0, 4, 1);
                screen.tileLayer.setCell(1, 4, 1);
                screen.tileLayer.setCell(2, 4, 1);
                screen.tileLayer.setCell(4, 4, 1);
                screen.tileLayer.setCell(6, 4, 1);
                screen.tileLayer.setCell(0, 5, 1);
                screen.tileLayer.setCell(2, 5, 1);
                screen.tileLayer.setCell(5, 5, 1);
                screen.tileLayer.setCell(0, 6, 1);
                screen.tileLayer.setCell(1, 6, 1);
                screen.tileLayer.setCell(2, 6, 1);
                screen.tileLayer.setCell(3, 6, 1);
                screen.tileLayer.setCell(4, 6, 1);
                screen.tileLayer.setCell(6, 6, 1);
                screen.tileLayer.setCell(0, 7, 1);
                screen.tileLayer.setCell(3, 7, 1);
                screen.tileLayer.setCell(5, 7, 1);
                screen.tileLayer.setCell(7, 7, 1);
                break;
            }
        }
        // Every brick sprite is shown again at frame 0 over its own cell, whatever the layout put
        // in that cell. Rows are spaced by cellWidth, which equals cellHeight at 30.
        for (int col = screen.boardCols - 1; col >= 0; --col) {
            for (int row = screen.boardRows - 1; row >= 0; --row) {
                screen.brickSprites[col][row].setVisible(true);
                screen.brickSprites[col][row].setFrame(0);
                screen.brickSprites[col][row].setPosition(0 + col * screen.cellWidth, screen.boardTop + row * screen.cellWidth);
            }
        }
    }

    /**
     * Moves level back one group of three whatever the argument, so level / 3 falls by exactly one
     * and showScreenImage(1) loads the previous level image: level 4 becomes 1 and /level2.png
     * gives way to /level1.png.
     */
    static int decreaseLevelBy3(final GameScreen screen, final int value) {
        return screen.level -= 3;
    }

    /**
     * Moves level forward one group of three whatever the argument: level 4 becomes 7, and level /
     * 3 + 1 goes from 2 to 3.
     */
    static int increaseLevelBy3(final GameScreen screen, final int value) {
        return screen.level += 3;
    }

    /**
     * Returns the level before the change, as the post-decrement and post-increment operators do,
     * not the new one.
     */
    static int decrementLevel(final GameScreen screen) {
        return screen.level--;
    }

    static int incrementLevel(final GameScreen screen) {
        return screen.level++;
    }

    /**
     * Draws a 6 by 8 grid of 48 px water tiles (288 by 384 px) shifted up and left by waterScroll.
     * Each call lowers waterScroll by 1, so the grid drifts one pixel right and down. At 0 it
     * resets to 48 and the frames move one tile diagonally, which places each image exactly one
     * pixel further along than on the previous call, so the motion continues without a jump.
     */
    static void drawWaterBackground(final GameScreen screen) {
        screen.waterScroll--;
        if (screen.waterScroll <= 0) {
            // shift the tile frames diagonally and seed new frames along the edges
            screen.waterScroll = 48;
            // Copying from the high indices downwards reads each source cell before it is
            // overwritten.
            for (int col = 5; col > 0; --col) {
                for (int row = 7; row > 0; --row) {
                    screen.waterFrames[col][row] = screen.waterFrames[col - 1][row - 1];
                }
            }
            // Row 0 and column 0 get fresh random frames from 0 to 9, so water.png must hold at
            // least ten frames for setFrame to accept them.
            for (int col = 0; col < 6; ++col) {
                screen.waterFrames[col][0] = Math.abs(nextRandomBelow(10));
            }
            for (int row = 0; row < 8; ++row) {
                screen.waterFrames[0][row] = Math.abs(nextRandomBelow(10));
            }
        }
        for (int col = 0; col < 6; ++col) {
            for (int row = 0; row < 8; ++row) {
                // waterScroll is between 1 and 48 when drawn, so the tiles start at most 48 px off
                // the top-left corner; 288 − 48 = 240 and 384 − 48 = 336 still cover the 240 by
                // 320 screen.
                screen.waterSprite.setPosition(col * 48 - screen.waterScroll, row * 48 - screen.waterScroll);
                screen.waterSprite.setFrame(screen.waterFrames[col][row]);
                screen.waterSprite.paint(screen.g2);
            }
        }
    }

    static Sprite[][] getBrickSprites(final GameScreen screen) {
        return screen.brickSprites;
    }

    /**
     * The board's left edge is x 0, matching the 0 + col × cellWidth terms in every position
     * formula.
     */
    static int getBoardLeft(final GameScreen screen) {
        return 0;
    }

    static int getBoardTop(final GameScreen screen) {
        return screen.boardTop;
    }

    static TiledLayer getTileLayer(final GameScreen screen) {
        return screen.tileLayer;
    }

    static void resetPlayerOf(final GameScreen screen) {
        screen.resetPlayerAnimation();
    }

    static int getMenuId(final GameScreen screen) {
        return screen.menuId;
    }

    static Font getLargeFont(final GameScreen screen) {
        return screen.largeFont;
    }

    static boolean isPaused(final GameScreen screen) {
        return screen.paused;
    }

    static int resetBandRowSpacing(final GameScreen screen, final int value) {
        return screen.bandRowSpacing = 40;
    }

    static int resetVolumeBandRowSpacing(final GameScreen screen, final int value) {
        return screen.volumeBandRowSpacing = 35;
    }

    static String[] getMenuItems(final GameScreen screen) {
        return screen.menuItems;
    }

    static int getVolumeBandRowSpacing(final GameScreen screen) {
        return screen.volumeBandRowSpacing;
    }

    static int getBandRowSpacing(final GameScreen screen) {
        return screen.bandRowSpacing;
    }

    static int advanceTick(final GameScreen screen, final int value) {
        return screen.tick += 30;
    }

    static int[] getOverlayXs(final GameScreen screen) {
        return screen.overlayXs;
    }

    static int[] getOverlayYs(final GameScreen screen) {
        return screen.overlayYs;
    }

    static Sprite getOverlaySprite(final GameScreen screen) {
        return screen.overlaySprite;
    }

    /**
     * renderMenu overwrites charWidth with the large font's 'C' width on each call, so a value set
     * here lasts only until the next menu frame.
     */
    static int setCharWidth(final int value) {
        return charWidth = value;
    }

    static int setLargeFontHeight(final int value) {
        return largeFontHeight = value;
    }

    static int getCharWidth() {
        return charWidth;
    }

    static int getLargeFontHeight() {
        return largeFontHeight;
    }

    static Sprite getBreakEffect(final GameScreen screen) {
        return screen.breakEffect;
    }

    static int getMoveState(final GameScreen screen) {
        return screen.moveState;
    }

    static int[] setOverlayXs(final GameScreen screen, final int[] array) {
        return screen.overlayXs = array;
    }

    static int[] setOverlayYs(final GameScreen screen, final int[] array) {
        return screen.overlayYs = array;
    }

    /**
     * Returns the progress before the increment. Only saveSettings stores it, and only values 0 to
     * 31 fit in the saved byte.
     */
    static int incrementLevelProgress(final GameScreen screen) {
        return screen.levelProgress++;
    }

    static Sprite setOverlaySprite(final GameScreen screen, final Sprite sprite) {
        return screen.overlaySprite = sprite;
    }
}
