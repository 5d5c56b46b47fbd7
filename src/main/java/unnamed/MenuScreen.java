/*
 * Holds the per-platform screen size, font size and key codes, builds the menu item lists, and
 * drives MIDI background music and a hit sound. setPlatform has to run first: it fills the static
 * screen size and the key fields, creates the shared canvas and loads the title images.
 * handleAction and setMenuState replace menuItems, and in the main and pause menus index 2 is a
 * sound label that the toggles rewrite from soundState. loadSounds reads the sound data from
 * resources as byte arrays, createPlayer turns them into Players, and releaseBgMusic and
 * clearSounds free them; playback errors are swallowed. Static helpers give fixed-point sine and
 * cosine from a quarter-wave table and keep a shared volume step in 0..5, which is scaled to a
 * 0..100 player level.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import game.GameCanvas;
import game.WrappedText;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MenuScreen {

	/**
	 * Key codes filled in by setPlatform. Each action has a main code and an Alt code, and their
	 * values depend on which platform group matched there.
	 */
	public int fireKey, fireKeyAlt, upKey, upKeyAlt, downKey, downKeyAlt,	leftKey, leftKeyAlt, rightKey, 
		rightKeyAlt, leftSoftKey, leftSoftKeyAlt, rightSoftKey, rightSoftKeyAlt, keyNum0, keyNum1, 
		keyNum2, keyNum3, keyNum7, keyNum8;

	/**
	 * Set only by setPlatform for known platform names; an unknown name leaves the previous
	 * values, which are zero before the first call.
	 */
	public static int screenWidth, screenHeight;

	public static String platform;

	public static String message;

	public static final Random random = new Random();

	public static int textAnchor = 20;

	/**
	 * Created in setPlatform from screenWidth and screenHeight, so it exists only after that call.
	 */
	public static WrappedText canvas;

	public static Image titleBg, titleWall;
	
	/**
	 * 1 means sound on and 2 means sound off. The labels, toggles and playHitSound test only these
	 * two values, so any other value leaves them unchanged.
	 */
	public int soundState;
	
	public static int gravity = 400;

	/**
	 * Looping background player, rebuilt from bgMidi by initBgMusic and set to null by
	 * releaseBgMusic and clearSounds; every user checks it for null or catches the exception.
	 */
	private Player bgPlayer;

	/**
	 * Replaced by a new Player on each playHitSound call, after the old one is closed.
	 */
	private Player hitPlayer;

	/**
	 * Bytes of /s/bg.mid read by loadSounds; null if reading failed or after clearSounds.
	 */
	private byte[] bgMidi;

	private byte[] hitMidi;

	public int posX, posY;

	public String[] menuItems;

	public int itemSpacing, fontSize;

	public Image volOffImage, volOnImage;

	/**
	 * Obtained from bgPlayer in initBgMusic and reused by restartBgMusic to reapply the volume.
	 */
	private VolumeControl volumeControl;

	/**
	 * Static, so it keeps the last image that loadImage produced across calls.
	 */
	private static Image loadedImage;

	/**
	 * Filled by the static initializer and read only by getSine, which folds every angle into
	 * 0..89 before indexing.
	 */
	private static int[] sineTable;

	static {

		// Sine of 0..89 degrees, scaled by 256
		int[] arr = sineTable = new int[90];
		arr[0] = 0;
		arr[1] = 4;
		arr[2] = 8;
		arr[3] = 13;
		arr[4] = 17;
		arr[5] = 22;
		arr[6] = 26;
		arr[7] = 31;
    	arr[8] = 35;
		arr[9] = 40;
		arr[10] = 44;
		arr[11] = 48;
		arr[12] = 53;
		arr[13] = 57;
		arr[14] = 61;
		arr[15] = 66;
		arr[16] = 70;
		arr[17] = 74;
		arr[18] = 79;
		arr[19] = 83;
		arr[20] = 87;
		arr[21] = 91;
		arr[22] = 95;
		arr[23] = 100;
		arr[24] = 104;
		arr[25] = 108;
		arr[26] = 112;
		arr[27] = 116;
		arr[28] = 120;
		arr[29] = 124;
		arr[30] = 128;
		arr[31] = 131;
		arr[32] = 135;
		arr[33] = 139;
		arr[34] = 143;
		arr[35] = 146;
		arr[36] = 150;
		arr[37] = 154;
		arr[38] = 157;
		arr[39] = 161;
		arr[40] = 164;
		arr[41] = 167;
		arr[42] = 171;
		arr[43] = 174;
		arr[44] = 177;
		arr[45] = 181;
		arr[46] = 184;
		arr[47] = 187;
		arr[48] = 190;
		arr[49] = 193;
		arr[50] = 196;
		arr[51] = 198;
		arr[52] = 201;
		arr[53] = 204;
		arr[54] = 207;
		arr[55] = 209;
		arr[56] = 212;
		arr[57] = 214;
		arr[58] = 217;
		arr[59] = 219;
		arr[60] = 221;
		arr[61] = 223;
		arr[62] = 226;
		arr[63] = 228;
    	arr[64] = 230;
		arr[65] = 232;
		arr[66] = 233;
		arr[67] = 235;
		arr[68] = 237;
		arr[69] = 238;
		arr[70] = 240;
		arr[71] = 242;
		arr[72] = 243;
		arr[73] = 244;
		arr[74] = 246;
		arr[75] = 247;
		arr[76] = 248;
		arr[77] = 249;
		arr[78] = 250;
		arr[79] = 251;
		arr[80] = 252;
		arr[81] = 252;
		arr[82] = 253;
		arr[83] = 254;
		arr[84] = 254;
		arr[85] = 255;
		arr[86] = 255;
		arr[87] = 255;
		arr[88] = 255;
		arr[89] = 255;

		// Tangent of 0..87 degrees, scaled by 256; built but never used
		int[] tangentTable = new int[88];
		tangentTable[1] = 4;
		tangentTable[2] = 8;
		tangentTable[3] = 13;
		tangentTable[4] = 17;
		tangentTable[5] = 22;
		tangentTable[6] = 26;
		tangentTable[7] = 31;
		tangentTable[8] = 35;
		tangentTable[9] = 40;
		tangentTable[10] = 44;
		tangentTable[11] = 48;
		tangentTable[12] = 53;
		tangentTable[13] = 57;
		tangentTable[14] = 61;
		tangentTable[15] = 66;
		tangentTable[16] = 70;
		tangentTable[17] = 74;
		tangentTable[18] = 79;
		tangentTable[19] = 83;
		tangentTable[20] = 91;
		tangentTable[21] = 97;
		tangentTable[22] = 103;
		tangentTable[23] = 108;
		tangentTable[24] = 113;
		tangentTable[25] = 118;
		tangentTable[26] = 124;
		tangentTable[27] = 128;
		tangentTable[28] = 135;
		tangentTable[29] = 141;
		tangentTable[30] = 147;
		tangentTable[31] = 153;
		tangentTable[32] = 159;
		tangentTable[33] = 165;
		tangentTable[34] = 171;
		tangentTable[35] = 178;
		tangentTable[36] = 185;
		tangentTable[37] = 192;
		tangentTable[38] = 199;
		tangentTable[39] = 206;
		tangentTable[40] = 213;
		tangentTable[41] = 221;
		tangentTable[42] = 229;
		tangentTable[43] = 237;
		tangentTable[44] = 246;
		tangentTable[45] = 255;
		tangentTable[46] = 264;
		tangentTable[47] = 273;
		tangentTable[48] = 283;
		tangentTable[49] = 293;
		tangentTable[50] = 303;
		tangentTable[51] = 314;
		tangentTable[52] = 326;
		tangentTable[53] = 338;
		tangentTable[54] = 350;
		tangentTable[55] = 364;
		tangentTable[56] = 378;
		tangentTable[57] = 392;
		tangentTable[58] = 408;
		tangentTable[59] = 424;
		tangentTable[60] = 441;
		tangentTable[61] = 460;
		tangentTable[62] = 479;
		tangentTable[63] = 500;
		tangentTable[64] = 522;
		tangentTable[65] = 546;
		tangentTable[66] = 573;
		tangentTable[67] = 600;
		tangentTable[68] = 631;
		tangentTable[69] = 664;
		tangentTable[70] = 700;
		tangentTable[71] = 740;
		tangentTable[72] = 784;
		tangentTable[73] = 834;
		tangentTable[74] = 889;
		tangentTable[75] = 951;
		tangentTable[76] = 1022;
		tangentTable[77] = 1104;
		tangentTable[78] = 1199;
		tangentTable[79] = 1311;
		tangentTable[80] = 1446;
		tangentTable[81] = 1610;
		tangentTable[82] = 1814;
		tangentTable[83] = 2076;
		tangentTable[84] = 2426;
		tangentTable[85] = 2914;
		tangentTable[86] = 3646;
		tangentTable[87] = 4865;
	}

	/**
	 * Must run before the canvas or the title images are used, and pla must not be null because
	 * equals is called on it. fontSize starts at 11 and only the size branches that set it lower
	 * it, so N240_320, M3 and S3 keep 11. Key codes come from the first group or the M group, and
	 * the BB branch then overrides most of them, which is why it runs after both.
	 */
	public final void setPlatform( String pla ) {

		fontSize = 11;
		if( pla.equals( "N60" ) || pla.equals( "M2" )
				|| pla.equals( "S4" ) ) {
			
			screenWidth = 176;
			screenHeight = 208;
			fontSize = 6;
		} else if( pla.equals( "N240_320" ) || pla.equals( "M3" ) || pla.equals( "S3" ) ) {
			
			screenWidth = 240;
			screenHeight = 320;
		} else if( pla.equals( "N40" ) || pla.equals( "S1" ) || pla.equals( "SE1" ) ) {
			
			screenWidth = 128;
			screenHeight = 128;
			fontSize = 6;
		} else if( pla.equals( "N40_128_160" ) || pla.equals( "S2" ) ) {
			
			screenWidth = 128;
			screenHeight = 160;
			fontSize = 6;
		} else if( pla.equals( "BB_320_240" ) || pla.equals( "N320_240" ) || pla.equals( "M320_240" ) || pla.equals( "S320_240" ) ) {
			
			screenWidth = 320;
			screenHeight = 240;
			fontSize = 8;
		} else if( pla.equals( "BB_240_260" ) ) {
			
			screenWidth = 240;
			screenHeight = 260;
			fontSize = 8;
		}
		
		platform = pla;
		
		// M2, M3 and M320_240 are left out here and handled by the next block; a name in neither
		// list keeps the earlier key values.
		if( pla.equals( "N60" ) || pla.equals( "N40" ) || pla.equals( "S1" ) || pla.equals( "S2" ) || pla.equals( "S3" ) || pla.equals( "S4" ) || pla.equals( "SE1" ) || pla.equals( "N240_320" ) || pla.equals( "N40_128_160" ) || pla.equals( "BB_320_240" ) || pla.equals( "BB_240_260" ) || pla.equals( "N320_240" ) || pla.equals( "S320_240" ) ) {
			
			fireKey = 53;
			fireKeyAlt = -5;
			upKey = 50;
			upKeyAlt = -1;
			downKey = 56;
			downKeyAlt = -2;
			leftKey = 52;
			leftKeyAlt = -3;
			rightKey = 54;
			rightKeyAlt = -4;
			leftSoftKey = 42;
			leftSoftKeyAlt = -6;
			rightSoftKey = 35;
			rightSoftKeyAlt = -7;
		}
		
		if( pla.equals( "M2" ) || pla.equals( "M3" ) || pla.equals( "M320_240" ) ) {
			
			fireKey = 53;
			fireKeyAlt = -20;
			upKey = 50;
			upKeyAlt = -1;
			downKey = 56;
			downKeyAlt = -6;
			leftKey = 52;
			leftKeyAlt = -2;
			rightKey = 54;
			rightKeyAlt = -5;
			leftSoftKey = 42;
			leftSoftKeyAlt = -21;
			rightSoftKey = 35;
			rightSoftKeyAlt = -22;
		}
		
		// Set for every platform, outside the group branches.
		keyNum0 = 48;
		keyNum1 = 49;
		keyNum2 = 50;
		keyNum3 = 51;
		keyNum7 = 55;
		keyNum8 = 56;
		
		if( pla.equals( "BB_320_240" ) || pla.equals( "BB_240_260" ) ) {
			
			leftSoftKey = 42;
			leftSoftKeyAlt = -21;
			rightSoftKey = 35;
			rightSoftKeyAlt = -22;
			upKeyAlt = 116;
			// Gives 118, two above the up code.
			downKeyAlt = upKeyAlt+2;
			leftKeyAlt = 97;
			rightKeyAlt = 108;
			upKey = 1;
			downKey = 6;
			leftKey = 2;
			rightKey = 5;
		}
		
		// Built after the size branches so it takes the chosen dimensions.
		canvas = new WrappedText( screenWidth, screenHeight );		
		titleBg = loadImage( "/t/bNT" );
		titleWall = loadImage( "/t/wNT" );
	}

	/**
	 * Drops any previous menu list first. On most platforms, sel 0 frees the background player,
	 * reloads all sound data and shows the seven-item menu with a sound entry. On N40, S1 and SE1
	 * it shows the six-item menu without loading sound. sel 99 shows the pause menu. Any other
	 * sel, or a platform in neither list, leaves menuItems null.
	 */
	public final void handleAction( int sel ) {

		if( menuItems != null ) {
			menuItems = null;
		}			
		switch( sel ) {
			
			case 0: {
				if ( platform.equals( "N60" ) || platform.equals( "M2" ) || platform.equals( "S4" ) || platform.equals( "N240_320" ) || platform.equals( "M3" ) || platform.equals( "S3" ) || platform.equals(  "N40_128_160" ) || platform.equals( "BB_320_240" ) || platform.equals( "BB_240_260" ) || platform.equals( "N320_240" ) || platform.equals( "M320_240" ) || platform.equals( "S320_240" ) || platform.equals( "S2" ) ) {

					releaseBgMusic();
					System.out.println( "11111" );
					loadSounds();					
					setMenuState( 1 );
				} else if ( platform.equals( "N40" ) || platform.equals( "S1" ) || platform.equals( "SE1" ) ) {
					setMenuState( 2 );
				}
				break;
			}
			
			case 99: {
				setMenuState( 3 );
				break;
			}
		}
	}

	/**
	 * Flips soundState between 1 and 2 and then rewrites menuItems[2], so menuItems must be the
	 * main or pause menu. Turning sound off frees both players and the background bytes. Turning
	 * it on reloads the data, rebuilds the player and starts it at the current volume.
	 */
	public final void toggleSound() {
		
		switch( soundState ) {
			
			case 1: {
				releaseBgMusic();
				soundState = 2;
				
				stopBgMusic();
				clearSounds();
				break;
			}
			
			case 2: {
				loadSounds();
				soundState = 1;
				restartBgMusic( true );				
				break;
			}
		}
		updateSoundLabel( 2 );
		System.out.println( "siound=" + soundState );
	}

	/**
	 * Same state flip as toggleSound, but turning sound on only loads the data and builds the
	 * player without starting it; playBgMusic or resumeMusic starts it later.
	 */
	public final void toggleSoundSilently() {		
		switch( soundState ) {
			
			case 1: {
				soundState = 2;			
				stopBgMusic();
				clearSounds();
				break;
			}
			
			case 2: {
				loadSounds();
				soundState = 1;				
				break;
			}
		}		
		updateSoundLabel( 2 );
	}

	public final void setPosition( int px, int py2, int py ) {
		posX = px;
		posY = py;
	}

	/**
	 * Wraps the MIDI bytes in a Player. Any exception, including one from a null array, is printed
	 * and gives null, so callers must check the result.
	 */
	private static Player createPlayer( byte[] midi ) {
		Player player;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( midi );
			player = Manager.createPlayer( byteArrayInputStream, "audio/midi" );
		} catch( Exception e ) {
			System.out.println( e );
			player = null;
		}
		return player;
	}

	/**
	 * Copies a class-path resource into an array one byte at a time. A missing resource or a read
	 * error ends in a swallowed exception and a null result.
	 */
	private byte[] loadResource( String musicFile ) {
		byte[] musicData = null;
		int bytedata;
		try {
			DataInputStream dataInputStream = new DataInputStream( getClass().getResourceAsStream( musicFile ) );
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while( ( bytedata = dataInputStream.read() ) > -1 )
				byteArrayOutputStream.write( bytedata );
			musicData = byteArrayOutputStream.toByteArray();
			dataInputStream.close();
			byteArrayOutputStream.close();
		} catch( Exception e ) {
		}
		return musicData;
	}

	/**
	 * The icons are loaded once and kept, while the MIDI bytes are re-read on every call. bgMidi
	 * has to be read before initBgMusic builds the player from it; hitMidi becomes a Player only
	 * when playHitSound runs.
	 */
	public final void loadSounds() {
		
		if( volOffImage == null ) volOffImage = loadImage( "/s/vol0" );
		if( volOnImage == null ) volOnImage = loadImage( "/s/vol1" );
		
		System.out.println( "1111" );
		bgMidi = loadResource( "/s/bg.mid" );
		initBgMusic();
		System.out.println( "22222" );
		hitMidi = loadResource( "/s/hit.mid" );
	}
	
	/**
	 * Closes both players and drops the background bytes. hitMidi is kept, but playHitSound does
	 * nothing while soundState is 2.
	 */
	private void clearSounds() {
		releaseBgMusic();
		if( hitPlayer != null ) hitPlayer.close();
		bgMidi = null;
		hitPlayer = bgPlayer = null;
	}

	/**
	 * If createPlayer returns null, prefetch throws, the exception is swallowed and bgPlayer stays
	 * null. A loop count of -1 repeats without end. The volume step 0..5 is scaled by 20, so step
	 * 3 gives level 60.
	 */
	public final void initBgMusic() {
		try {
			bgPlayer = null;
			bgPlayer = createPlayer( bgMidi );
			bgPlayer.prefetch();
			bgPlayer.realize();
			bgPlayer.setLoopCount( -1 );
			volumeControl = (VolumeControl) ( (Controllable) bgPlayer ).getControl( "VolumeControl" );
			volumeControl.setLevel( GameCanvas.volume * 20 );
		} catch( Exception e ) {
		}
	}

	/**
	 * Starts the existing background player and does nothing when none was built.
	 */
	public final void playBgMusic() {
		try {
			if( bgPlayer == null ) {
				return;
			}
			bgPlayer.start();
		} catch( Exception e ) {
		}
	}
	
	private void stopBgMusic() {
		try {
			if( bgPlayer == null ) {
				return;
			}
			bgPlayer.stop();
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Stops and closes the player so that a new one can be built; System.gc is requested even when
	 * no player existed.
	 */
	public final void releaseBgMusic() {
		try {
			if( bgPlayer != null ) {
				bgPlayer.stop();
				bgPlayer.close();
				bgPlayer = null;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Plays only while sound is on. Each call stops and closes the previous hit player and builds
	 * a fresh one from hitMidi, so a new hit cuts off the last one. If hitMidi is null,
	 * createPlayer returns null and nothing plays.
	 */
	public final void playHitSound() {
		if( soundState == 1 ) {
			try {
				if( hitPlayer != null ) {
					hitPlayer.stop();
					hitPlayer.realize();
					hitPlayer.close();
				}
			} catch( Exception e ) {
			}
			
			hitPlayer = createPlayer( hitMidi );
			
			try {
				if( hitPlayer != null ) {
					hitPlayer.start();
				}
			} catch( Exception e ) {
			}
			System.out.println( "play jump..." );
		}
	}

	/**
	 * Replaces menuItems with the list for sel: 1 is the main menu with a sound slot at index 2, 2
	 * is the six-item menu without one, and 3 is the pause menu. Any other sel leaves it null.
	 */
	public final void setMenuState( int sel ) {		
		menuItems = null;
		switch( sel ) {
			
			case 1: {
				menuItems = new String[7];
				menuItems[0] = "START GAME";
				menuItems[1] = "INSTRUCTIONS";
				menuItems[2] = "";
				menuItems[3] = "TOP SCORE";
				menuItems[4] = "GLOBAL SCORECARD";
				menuItems[5] = "ABOUT BLUEHARBOR";
				menuItems[6] = "EXIT";
				// Showing the main menu also applies the sound state: on starts the background
				// player and off frees it. With any other state the label stays empty.
				switch( soundState ) {
					case 1: {
						menuItems[2] = "SOUND ON";
						playBgMusic();
						System.gc();
						return;
					}
					case 2: {
						menuItems[2] = "SOUND OFF";
						stopBgMusic();
						clearSounds();
						System.gc();
						return;
					}
				}
				break;
			}
			
			case 2: {
				menuItems = new String[6];
				menuItems[0] = "START GAME";
				menuItems[1] = "INSTRUCTIONS";
				menuItems[2] = "TOP SCORE";
				menuItems[3] = "GLOBAL SCORECARD";
				menuItems[4] = "ABOUT BLUEHARBOR";
				menuItems[5] = "EXIT";
				break;
			}
			
			case 3: {
				menuItems = new String[5];
				menuItems[0] = "CONTINUE";
				menuItems[1] = "NEW GAME";
				menuItems[2] = "";
				menuItems[3] = "MAIN MENU";
				menuItems[4] = "EXIT";
				// The pause menu leaves the music as it is and only fills in the sound label at
				// index 2.
				updateSoundLabel( 2 );
				System.out.println( "soundswitch = " + soundState );
				break;
			}
		}
		System.gc();
	}

	/**
	 * Writes only index 2, so menuItems must be non-null with at least three entries. Use it only
	 * with the seven-item or pause menu, where index 2 is the sound slot. A soundState other than
	 * 1 or 2 leaves the entry as it is.
	 */
	private void updateSoundLabel( final int num ) {
		switch( soundState ) {
			
			case 1: {
				menuItems[2] = "SOUND ON";
				break;
			}
			
			case 2: {
				menuItems[2] = "SOUND OFF";
				break;
			}
		}
	}
	
	public static int passThrough( int input ){
		return input >= 'a' && input <= 'z' ? input : input;
	}
	
	/**
	 * Returns the sine scaled by 256 for any int angle in degrees. Negative angles use sin(-a) =
	 * -sin(a), then the angle is reduced modulo 360, 180..359 uses sin(a) = -sin(a-180), and
	 * 91..179 is mirrored to 180-a. For example, 250 gives -getSine(70) = -240, and 120 becomes
	 * 60, giving 221. 90 is handled separately as 256 because the table ends at 89.
	 */
	public static int getSine( int angle ) {
		if( angle < 0 ) return -getSine( -angle );
		angle %= 360;
		if( angle >= 180 ) return -getSine( angle - 180 );
		if( angle > 90 ) angle = 180 - angle;
		return angle == 90 ? 256 : sineTable[ angle ];
	}

	/**
	 * Uses cos(a) = sin(90-a): 30 gives getSine(60) = 221, and 180 gives getSine(-90) = -256.
	 */
	public static int getCosine( int angle ) {
		return getSine( 90-angle );
	}
	
	/**
	 * Appends .png to the name and also stores the result in the static loadedImage.
	 */
	public static Image loadImage( String resName ) {		
		try {
			loadedImage = Image.createImage( resName + ".png" );
		} catch( Exception ex) { }		
		return loadedImage;
	}	
	
	public static void setMessage( String x ) {
		message = x;
	}
	
	/**
	 * Keeps the volume step in 0..5; multiplied by 20 it gives player levels 0..100.
	 */
	public static void increaseVolume(){
		if( GameCanvas.volume < 5 )	GameCanvas.volume++;			
    }
    
    public static void decreaseVolume(){
    	if( GameCanvas.volume > 0)GameCanvas.volume--;
    };
      
	/**
	 * Reapplies the shared volume before starting, so changes from increaseVolume and
	 * decreaseVolume take effect. If there is no player or volume control, the exception is
	 * swallowed.
	 */
	public final void restartBgMusic( boolean st ) {
		try {
			
			volumeControl.setLevel( GameCanvas.volume * 20 );
			bgPlayer.start();
		} catch( Exception e ) {
		}
	}
	
    public final void resumeMusic() { restartBgMusic( true ); }
}
