/*
 * Runs a medal award animation in a panel view. youCanDo adds a full-size background and starts a
 * chain of delayed Handler messages: message 1 leads to message 2, which adds the light, star and
 * medal sprites; message 3 then repeats through four steps to reveal the congratulation text, and
 * the last step adds the caption and two buttons. Each handler case passes its work to queueEvent
 * so the sprites are built on the view's event queue. A button click posts message 100, which
 * reports the medal type and the user's choice to MedalAcceptListener. mMedalType is read when
 * message 2 and step 3 run, so setMedalType only takes effect if it is called before then.
 */
package calbelia.mafamily.medalaward;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.calbelia.mafamily.R;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.main.FS;

public class MedalPanelContainer extends ControlPanelView2D {
	private MedalPanelBkgnd mBkgnd;
	private MedalLightSprite medalLightSprite;
	private MedalStarSprite medalStarSprite;
	private GameSprite medalSprite;
	private CongratulationSprite congratulationSprite;
	private CongratulationSprite congratulationSprite1;
	private ButtonSprite buttonYes;
	private ButtonSprite buttonNo;
	
	private ActionHandler mHandler;
	
	private int mMedalType = 0;
	private MedalAcceptListener mAcceptListener = null;
	
    private int iSndDesc5;
    private int iCurrentStream;
    
	/**
	 * Both arrays are indexed by mMedalType, which setMedalType keeps in 0..4. They give the
	 * middle word of the caption and its color, so both must keep five entries in matching order.
	 */
	private String[] medalNames = {"铜", "银", "金", "人脉王", "幸福之家"};
	private int[] medalColors = {Color.argb(0xff, 0xc5, 0x9a, 0x6c), Color.argb(0xff, 0xc7, 0xc6, 0xc5), Color.argb(0xff, 0xff, 0xcc, 0x00), Color.argb(0xff, 0xe3, 0x3b, 0x79), Color.argb(0xff, 0x9b, 0xbb, 0x1b)};

    /**
     * Holds the panel weakly so pending delayed messages do not keep a discarded panel alive.
     * Messages that arrive after the panel is collected are ignored.
     */
    private static class ActionHandler extends Handler {
        private final WeakReference<MedalPanelContainer> mPanel;
        
        public ActionHandler(MedalPanelContainer panel) {
            mPanel = new WeakReference<MedalPanelContainer>(panel);
        }
        
        public void handleMessage(Message message) {
            final MedalPanelContainer panel = mPanel.get();
            if(panel != null) {
                switch(message.what) {
                case 1:
                    panel.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            panel.showMedal_x();
                        }
                    });
                    break;
                    
                case 2:
                    panel.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            panel.showMedalLight_x();
                        }
                    });
                    break;
                    
                case 3:
                    // arg1 carries the reveal step. It is copied into a final local so the
                    // runnable can use it.
                    final int step = message.arg1;
                    panel.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            panel.showCongratulation_x(step);
                        }
                    });
                    break;
                    
                case 100:
                	if (panel.mAcceptListener != null) {
                		// arg1 is 1 for the accept button and 0 for the decline button.
                		panel.mAcceptListener.onAcceptMedal(panel.mMedalType, (message.arg1 == 1) ? true : false);
                	}
                	break;
                case 0:
                default:
                    break;
                }
            }
        }
    }
	
	public MedalPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MedalPanelContainer(Context context) {
		super(context);
	}

	@Override
	public void doSubInit() {
		super.doSubInit();
		// Every show step and onSpriteClick send messages through mHandler, so it is created
		// during init.
		mHandler = new ActionHandler(this);
	}
	
	@Override
	public void youCanDo() {
		// The tag counter is advanced before each sprite is built, giving each sprite a distinct
		// key in mGameSprites.
		int iTag = ++mGameSpriteTag;
		mBkgnd = new MedalPanelBkgnd(iTag, 0, 0, mWidth, mHeight, mRectCalcListener, Color.argb(0xff, 0xff, 0xc9, 0x82));
		mBkgnd.setActionListener(spriteAction);
		mGameSprites.append(mBkgnd.getTag(), mBkgnd);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				showMedal();
			}
		});
	}
	
	private void showMedal() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, 0, 0), 50);
    }
	
	private void showMedal_x() {
		showMedalLight();
    }
	
	private void showMedalLight() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(2, 0, 0), 50);
    }
	
    private void showMedalLight_x() {
    	int iTag = ++mGameSpriteTag;
    	// Coordinates are percentages of the view through perW and perH. The light spans 5-95% of
    	// the width and 5-65% of the height, and the star sits 5 points inside it on every side.
    	medalLightSprite = new MedalLightSprite(iTag, (int)(5 * perW), (int)(5 * perH), (int)(95 * perW), (int)(65 * perH), mRectCalcListener);
    	medalLightSprite.setActionListener(spriteAction);
		mGameSprites.append(medalLightSprite.getTag(), medalLightSprite);
    	
		iTag = ++mGameSpriteTag;
    	medalStarSprite = new MedalStarSprite(iTag, (int)(10 * perW), (int)(10 * perH), (int)(90 * perW), (int)(60 * perH), mRectCalcListener);
    	medalStarSprite.setActionListener(spriteAction);
		mGameSprites.append(medalStarSprite.getTag(), medalStarSprite);
		
		int medalType = mMedalType;
		// Types 1-4 choose the silver, gold, Ren and Family sprite classes. Type 0 and any other
		// value fall to the bronze sprite.
		switch (medalType) {
		case 1:
	    	iTag = ++mGameSpriteTag;
	    	medalSprite = new MedalSilverSprite(iTag, (int)(30.5f * perW), (int)(24 * perH), (int)(70.5f * perW), (int)(56 * perH), mRectCalcListener, 1);			
			break;
			
		case 2:
	    	iTag = ++mGameSpriteTag;
	    	medalSprite = new MedalGoldSprite(iTag, (int)(30.5f * perW), (int)(24 * perH), (int)(70.5f * perW), (int)(56 * perH), mRectCalcListener, 1);			
			break;
			
		case 3:
	    	iTag = ++mGameSpriteTag;
	    	medalSprite = new MedalRenSprite(iTag, (int)(30.5f * perW), (int)(24 * perH), (int)(70.5f * perW), (int)(56 * perH), mRectCalcListener, 1);			
			break;
			
		case 4:
	    	iTag = ++mGameSpriteTag;
	    	medalSprite = new MedalFamilySprite(iTag, (int)(30.5f * perW), (int)(24 * perH), (int)(70.5f * perW), (int)(56 * perH), mRectCalcListener, 1);			
			break;

		case 0:
		default:
	    	iTag = ++mGameSpriteTag;
	    	medalSprite = new MedalBronzeSprite(iTag, (int)(30.5f * perW), (int)(24 * perH), (int)(70.5f * perW), (int)(56 * perH), mRectCalcListener, 1);			
			break;
		}
    	
		medalSprite.setActionListener(spriteAction);
		mGameSprites.append(medalSprite.getTag(), medalSprite);

		// Continues the chain: message 3 with step 0 arrives 300 ms later.
		showCongratulation();
    }
    
	private void showCongratulation() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(3, 0, 0), 300);
    }
	
    // Reveals the congratulation text step by step, then shows the medal caption and buttons
    private void showCongratulation_x(int step) {
    	// Step 0 creates the text sprite with its first character. Steps 1 and 2 replace the
    	// caption with longer strings, and step 3 adds the medal caption and the buttons.
    	switch (step) {
    	case 0:
    		{
    			int iTag = ++mGameSpriteTag;
    	    	congratulationSprite = new CongratulationSprite(iTag, (int)(30 * perW), (int)(63 * perH), (int)(70 * perW), (int)(75 * perH), mRectCalcListener, 
    	    			new String[] {"恭"}, new float[] {30}, new int[] {Color.argb(0xff, 0xff, 0x4e, 0x00)}, 0);
    			congratulationSprite.setActionListener(spriteAction);
    			mGameSprites.append(congratulationSprite.getTag(), congratulationSprite);
    		}
    		break;
    		
    	case 1:
    		{
    	    	congratulationSprite.setCaption(new String[] {"恭喜"}, new float[] {30}, new int[] {Color.argb(0xff, 0xff, 0x4e, 0x00)}, 0);
    		}
    		break;
    		
    	case 2:
    		{
    	    	congratulationSprite.setCaption(new String[] {"恭喜您!"}, new float[] {30}, new int[] {Color.argb(0xff, 0xff, 0x4e, 0x00)}, 0);
    		}
    		break;
    		
    	case 3:
    		{
    	    	showCongratulation_xx();
    		}
    		break;
    		
    	default:
    		break;
    	}
    	
    	// Reschedules itself 200 ms later while step is below 4. Four messages in total (steps
    	// 0-3) span about 600 ms.
    	step++;
    	if (step < 4) {
    		mHandler.sendMessageDelayed(mHandler.obtainMessage(3, step, 0), 200);
    	}
    }

    private void showCongratulation_xx() {
		int iTag = ++mGameSpriteTag;
    	// Three-segment caption: the middle segment takes the medal's name and color and uses a
    	// slightly larger font (24 against 20).
    	congratulationSprite1 = new CongratulationSprite(iTag, (int)(20 * perW), (int)(70 * perH), (int)(80 * perW), (int)(80 * perH), mRectCalcListener, 
    			new String[] {"获得", medalNames[mMedalType], "勋章"}, new float[] {20, 24, 20}, new int[] {Color.argb(0xff, 0x4f, 0x3c, 0x18), medalColors[mMedalType], Color.argb(0xff, 0x4f, 0x3c, 0x18)}, 0);
    	congratulationSprite1.setActionListener(spriteAction);
		mGameSprites.append(congratulationSprite1.getTag(), congratulationSprite1);    	
		
		iTag = ++mGameSpriteTag;
		buttonYes = new ButtonSprite(iTag, (int)(35 * perW), (int)(85 * perH), (int)(65 * perW), (int)(93 * perH), mRectCalcListener, 
				"去领取", 16, Color.argb(0xff, 0xff, 0xff, 0xff), Color.argb(0xff, 0xff, 0x4e, 0x00));
		buttonYes.setActionListener(spriteAction);
		mGameSprites.append(buttonYes.getTag(), buttonYes);
		
		iTag = ++mGameSpriteTag;
		// The decline button sits in the top-left corner, covering 2-20% of the width and 2-7% of
		// the height.
		buttonNo = new ButtonSprite(iTag, (int)(2 * perW), (int)(2 * perH), (int)(20 * perW), (int)(7 * perH), mRectCalcListener, 
				"不,谢谢", 14, Color.argb(0xff, 0xff, 0xff, 0xff), Color.argb(0xff, 0x7c, 0x71, 0x3e));
		buttonNo.setActionListener(spriteAction);
		mGameSprites.append(buttonNo.getTag(), buttonNo);
	}

    @Override
    public void onSpriteDeleted(GameSprite sprite) {
		
    }
    
    @Override
	public void onSpriteClick(GameSprite sprite) {
		// Compares against the stored button references, so clicks on any other sprite are
		// ignored. The listener call runs later from the handler's message queue, not inside the
		// click dispatch.
		if (sprite == buttonYes) {
			mHandler.obtainMessage(100, 1, 0).sendToTarget();
		} else if (sprite == buttonNo) {
			mHandler.obtainMessage(100, 0, 0).sendToTarget();
		}
	}

    @Override
	public void initSoundPool(SoundPool soundPool2)
	{
		// Once loading finishes, onSoundPoolLoadComplete plays this sound. It does so on every
		// completion, whatever the status.
		iSndDesc5 = m_SoundPool.load(FS.getInstance(), R.raw.welcomedesc5, 1);
	}
    
    @Override
    public void onSoundPoolLoadComplete(int iid, int status) {
    	playsound(iSndDesc5);
    }
    
    private void playsound(int iSndDesc5)
	{
	    // Stops the previous stream first so only one plays at a time. The new stream id is kept
	    // for the next stop.
	    stopSound(iCurrentStream);
	    iCurrentStream = playSound(iSndDesc5, false, 1);
	}
    
    public void setMedalType(int type) {
    	mMedalType = type;
    	// Clamps out-of-range input, for example -1 becomes 0 and 7 becomes 4, so the array
    	// lookups in showCongratulation_xx stay in bounds.
    	if (mMedalType < 0) {
    		mMedalType = 0;
    	} else if (mMedalType > 4) {
    		mMedalType = 4;
    	}
    }
    
    public int getMedalType() {
    	return mMedalType;
    }
    
    public void setOnMedalAcceptListener(MedalAcceptListener listener) {
    	mAcceptListener = listener;
    }
    
	/**
	 * Receives the medal type and whether the user pressed the accept button (true) or the decline
	 * button (false).
	 */
	public interface MedalAcceptListener {
		public void onAcceptMedal(int medaltype, boolean accept);
	}
}
