import java.io.DataInputStream;
import java.util.Vector;

public final class MoveController
{
	// ===========
	// PUBLIC DATA
	// ===========

	// actor sprite ref:
	public Sprite sprite = null;

	// controller ready for next command:
	public boolean ready = true;

	// target X value:
	public int targetX;

	// position frozen:
	public boolean frozen = false;

	// delay timer for update:
	public int tickCounter;

	// internal timer:
	public int waitCounter;

	// =============
	// PRIVATE DATA
	// =============

	// sprite actions recorded here:
	private Vector actionQueue;

	// next read position in vector:
	private int queueIndex;

	// current sprite state:
	private int currentAction;

	// action sequences have been given:
	private boolean sequenceMode;

	// doll is continuing a particular action
	private boolean chasing;

	// ====================
	// UTILITY/ACCESS FUNCS
	// ====================

	// character ready and has finished moving:
	public final boolean isReady()
	{
		// While walking or running, the controller only counts as ready once it has also reached
		// targetX.
		if (isMoving())
			return atTarget() & ready;
		else
			return ready;
	}

	// fetch offset X:
	public final int getOffsetX()
	{
		// Converts world X to screen X: subtract the scroll, then add the camera slot.
		return sprite.posX - TileMap.currentScroll + TileMap.cameraSlot;
	}

	// fetch actor Y:
	public final int getY()
	{
		return sprite.posY;
	}

	// ======================
	// SPRITE CONFIG FUNCTION
	// ======================

	// load the sprite group, or reload resources of the existing sprite:
	public final void loadSprites()
	{
		// On a reload the existing sprite is kept and only its resources are swapped for the
		// current tile offset. The queue built on first load stays.
		if (sprite != null)
		{
			sprite.unloadResources();
			sprite.tileOffset = Config.spriteTileOffset;
			sprite.loadResources();
			return;
		}

		// create inputstream for file:
		DataInputStream inputStream = null;

		try
		{
			inputStream = new DataInputStream(getClass().getResourceAsStream("/spr"));

			// get number of sprites to read:
			short spriteNum = inputStream.readShort();

			// allocate local pool ref:
			Sprite.allocatePool(spriteNum);

			// init sprites:
			for (int SpriteLoop = 0; SpriteLoop < spriteNum; SpriteLoop++)
			{
				// create sprite:
				Sprite mSprite = new Sprite();

				// read sprite:
				mSprite.readData(inputStream);

				Sprite.pool[SpriteLoop] = mSprite;
			}

			// link sprite with the actor image:

			sprite = Sprite.pool[0];

			// and grab tile offset from config:
			sprite.tileOffset = Config.spriteTileOffset;
			sprite.tileCount = 1;
			sprite.loadResources();
			sprite.active = true;

			// set default loop, assume 0 is a loop...
			sprite.play();

			inputStream.close();
			inputStream = null;
		} catch (Exception e)
		{

		} finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e)
			{
			}
		}

		// Created after the try/finally, so the queue exists even when reading the sprite file
		// throws.
		actionQueue = new Vector();

	}

	// ==============
	// LOGIC ROUTINES
	// ==============

	// restart character every level:
	public final void reset()
	{
		// initial position:
		sprite.active = true;
		sprite.play();

		// Left before queueing, so that idle replaces a bed sequence's queue.
		sequenceMode = false;
		placeAt(Screen.clipWidth >> 1, 150);
		queueAction(0);
		tickCounter = 0;
		chasing = false;
	}

	/**
	 * Maps an action code to a sprite sequence slot. 11 and 12 share slot 8 and differ only by the
	 * direction queueAction sets. Unknown codes fall back to slot 1.
	 */
	public final int actionToSequence(int action)
	{
		if (action == 25)
			return 0; // hit
		if (action == 0)
			return 1; // idle
		if (action == 1)
			return 2; // walk
		if (action == 2)
			return 3; // run
		if (action == 3)
			return 4;
		if (action == 8)
			return 5;
		if (action == 6)
			return 6; // in
		if (action == 9)
			return 7;
		if (action == 11 || action == 12)
			return 8; // pounce
		if (action == 13)
			return 9; // sit
		if (action == 10)
			return 10;
		if (action == 14)
			return 11; // prone
		if (action == 27)
			return 12; // hang
		if (action == 26)
			return 13; // bed_out
		if (action == 28)
			return 14; // bed_in
		if (action == 29)
			return 15; // dance
		if (action == 30)
			return 16; // spin
		if (action == 7)
			return 17;
		if (action == 5)
			return 18;
		if (action == 31)
			return 19;

		return 1;
	}

	// update sprite state:
	private boolean advanceQueue()
	{
		// require at least one action:
		if (actionQueue == null || actionQueue.size() == 0)
		{
			return false;
		}

		// process sequence in action vector
		// check timing info:
		if (!Sprite.isRunningSequence(sprite.sequences[actionToSequence(currentAction)]))
		{
			// A walk or run that has not reached its target replays its own sequence. chasing is
			// set when a run is queued, so the old action stops looping and the run is pulled.
			if (isMoving() && !atTarget() && !chasing)
			{
				sprite.setSequence(actionToSequence(currentAction), false);
				faceTarget();

				return true;
			}

			// loop sleeping anim:
			if (currentAction == 26 && waitCounter >= 0)
			{
				waitCounter--;
				sprite.setSequence(actionToSequence(currentAction), false);
				return true;
			}

			// Leaving sequence mode lets the next queueAction clear the queue again.
			if (currentAction == 28)
			{
				// clear bed option:
				sequenceMode = false;
				sprite.direction = 1;
			}

			// at the end, reset the queue:
			if (queueIndex >= actionQueue.size())
			{
				// The queue is used up, so clear it (unless in sequence mode) and report no
				// advance.
				queueAction(-1);
				return false;
			}
			// chain next action, need to pull object info:
			else
			{
				chasing = false;
				setCurrentAction((Integer) actionQueue.elementAt(queueIndex));
				queueIndex++;

				if (isMoving())
				{
					faceTarget();
				}
			}

			// attacking doll should resume action:
			if (currentAction == 2)
			{
				// queueIndex is already past the run here. resumeAction plays the action after it,
				// or idles when none is left.
				if (isNear())
				{
					resumeAction();
				}
			}

			// in bed sequence capture this:
			if (currentAction == 27)
			{
				// Sequence mode makes queueAction append instead of clear, and makes prepareAction
				// queue 28.
				sequenceMode = true;
			}

			// ungrounding sprites use left frames:
			if (currentAction == 27 || currentAction == 29)
				sprite.direction = 1;

			// play sounds whenever playing actions:
			playActionSound();
		}

		return true;
	}

	// for non-script events:
	public final void playActionSound()
	{
		if (currentAction == 6)
		{
			GMIDlet.playSound(4);
		}

		if (currentAction == 3)
		{
			GMIDlet.playSound(6);
		}

		if (currentAction == 5 || currentAction == 7)
		{
			GMIDlet.playSound(5);
		}
	}

	// stop sequence at current slot:
	private void stopCurrentSequence()
	{
		Sprite.stopSequence(sprite.sequences[actionToSequence(currentAction)]);
	}

	// for controlling doll through scripts
	private void prepareAction()
	{
		if (!sequenceMode)
		{
			// clean up existing:
			stopCurrentSequence();
		}

		// queueIndex restarts at 0. In sequence mode, the 28 added below is the first action
		// pulled.
		clearQueue();

		// use sequence mode, get back in...
		if (sequenceMode)
		{
			switch (currentAction)
			{
				case 26:
				case 27:
				{
					actionQueue.addElement(new Integer(28));
					break;
				}
			}
		}
	}

	private void faceTarget()
	{
		// When X is equal, the direction is left unchanged.
		if (targetX > sprite.posX)
		{
			sprite.direction = 1;
		}

		if (targetX < sprite.posX)
		{
			sprite.direction = 3;
		}
	}

	// reset timing queue:
	private void clearQueue()
	{
		// adjust index:
		queueIndex = 0;

		// reset vector:
		actionQueue.removeAllElements();

		ready = true;
	}

	// take requested action:
	private void queueAction(int action)
	{
		// In sequence mode new actions are appended after the pending ones.
		if (!sequenceMode)
			clearQueue();

		// loop only?
		if (action == -1)
			return;

		// busy mode:
		ready = false;

		// reset timer:
		waitCounter = 0;

		switch (action)
		{
			case 0:
				actionQueue.addElement(new Integer(0));
				break; // idle
			case 1:
				actionQueue.addElement(new Integer(1));
				break; // walk
			case 2:
				chasing = true;
				actionQueue.addElement(new Integer(2));
				break; // run
			case 3:
				actionQueue.addElement(new Integer(3));
				break;
			case 5:
				actionQueue.addElement(new Integer(5));
				break;
			case 6:
				actionQueue.addElement(new Integer(6));
				break; // in
			case 7:
				actionQueue.addElement(new Integer(7));
				break;
			case 8:
				actionQueue.addElement(new Integer(8));
				break;
			case 9:
				actionQueue.addElement(new Integer(9));
				break;
			case 10:
				actionQueue.addElement(new Integer(10));
				break;
			case 11:
			{
				sprite.direction = 1;
				actionQueue.addElement(new Integer(11));
				break; // pounce left
			}
			case 12:
			{
				sprite.direction = 3;
				actionQueue.addElement(new Integer(12));
				break; // pounce right
			}
			case 13:
				actionQueue.addElement(new Integer(13));
				break; // sit short
			case 14:
				actionQueue.addElement(new Integer(14));
				break; // prone
			case 26: // bed stuff... idle+hang
			{
				// set position:
				faceTarget();

				// The bed sequence queues walk, 27, 26 (looped by waitCounter) and then 28, in
				// that order.
				actionQueue.addElement(new Integer(1));
				// input hang pose:
				actionQueue.addElement(new Integer(27));
				// interleave:
				actionQueue.addElement(new Integer(26));
				// and close curtains:
				actionQueue.addElement(new Integer(28));

				waitCounter = 15;
				break;
			}
			case 29:
				prepareAction();
				// prepareAction ends in clearQueue, which sets ready back to true, so busy must be
				// set again.
				ready = false;

				actionQueue.addElement(new Integer(29));
				break; // dance
			case 30:
				actionQueue.addElement(new Integer(30));
				break; // spin
			case 31:
				actionQueue.addElement(new Integer(31));
				break;
			default:
				actionQueue.addElement(new Integer(0));
				// An unknown action queues idle and leaves the controller ready.
				ready = true;
				break; // idle
		}
	}

	// set current action and update sprite:
	private void setCurrentAction(Integer action)
	{
		currentAction = action.intValue();
		sprite.setSequence(actionToSequence(currentAction), false);
	}

	// set sequence to requested frame:
	private void resumeAction()
	{
		// pick the next queued action, or reset when none is left:
		if (queueIndex < actionQueue.size())
		{
			currentAction = ((Integer) actionQueue.elementAt(queueIndex)).intValue();
		} else
		{
			// Nothing is left to resume: fall back to idle and clear the pending flag.
			queueAction(-1);
			currentAction = 0;
			GameState.actionPending = false;
		}

		sprite.setSequence(actionToSequence(currentAction), false);
	}

	// external interface for action:
	public final void requestAction(int action)
	{
		queueAction(action);
	}

	// have we reached the target spot?
	public final boolean atTarget()
	{
		if (sprite.posX == targetX)
			return true;
		return false;
	}

	// how close to the target X are we?
	public final boolean isNear()
	{
		if (Math.abs(sprite.posX - targetX) <= 20)
			return true;
		return false;
	}

	// position at X, Y:
	public final void placeAt(int x, int y)
	{
		sprite.posX = x;
		sprite.posY = y;
		// Target equals the new position, so no movement follows the placement.
		targetX = x;
		requestAction(0);
	}

	// tell doll to set new X target:
	public final void randomizeTarget()
	{
		// The offset of 30 and the range cut by 60 keep the target 30 px in from each level edge,
		// given nextInt(n) returns 0..n-1.
		targetX = 30 + RandomUtil.nextInt(TileMap.levelWidth - 60);
	}

	// set up move:
	public final void setTargetX(int x)
	{
		targetX = x;

		if (isMoving())
			faceTarget();
	}

	// target X at the center of the view:
	public final int getAnchorX()
	{
		// The view centre in world coordinates.
		return TileMap.currentScroll + (TileMap.viewWidth >> 1);
	}

	// set target X to center camera
	public final void snapToAnchor()
	{
		targetX = getAnchorX();

		if (isMoving())
			faceTarget();
	}

	// fetch and act on scripted controller command:
	public final void processCommand()
	{
		// check code:
		switch (GameState.command)
		{
			case 1: // center:
				prepareAction();

				snapToAnchor();
				requestAction(2);
				break;
			case 2: // move to start:
				setTargetX(TileMap.startX);
				requestAction(2);
				break;
			case 3:
				if (GameState.hasTarget)
				{
					setTargetX(TileMap.targetX);
				} else
				{
					randomizeTarget();
				}

				requestAction(1);
				break;
			case 5: // stasis:
				ready = false;
				requestAction(6);
				break;
			case 6: // go home:
				sprite.posY = 150;
				requestAction(0);
				break;
			case 8:
				prepareAction();
				requestAction(3);
				break;
			case 9:
				prepareAction();
				requestAction(5);
				break;
			case 10:
				prepareAction();
				requestAction(7);
				break;
			case 11:
				waitCounter = 0;
				stopCurrentSequence();
				requestAction(8);
				break;
			case 12:
				stopCurrentSequence();
				requestAction(9);
				break;
			case 13:
				stopCurrentSequence();
				requestAction(10);
				break;
			case 14:
				stopCurrentSequence();
				requestAction(11);
				break;
			case 15:
				stopCurrentSequence();
				requestAction(12);
				break;
			case 16: // sit:
				stopCurrentSequence();
				requestAction(13);
				break;
			case 17: // prone:
				stopCurrentSequence();
				requestAction(14);
				break;
			case 18: // bed up:

				prepareAction();
				setTargetX(TileMap.bedX);
				requestAction(26);
				break;
			case 19:
				stopCurrentSequence();
				requestAction(31);
				break;
			case 51: // freeze stance:
				frozen = true;
				break;
			case 52: // resume stance:
				frozen = false;
				break;
			case 53: // dance
				requestAction(29);
				break;
			case 54: // spin
				requestAction(30);
				break;
			default:
				break;
		}

		// A command is handled once. -1 makes later calls fall to default until a new command is
		// set.
		GameState.command = -1;
	}

	// returns true for sprite moving actions:
	public final boolean isMoving()
	{
		return isMovingAction(currentAction);
	}

	public final boolean isMovingAction(int action)
	{
		if (action == 1 || action == 2)
			return true;

		return false;
	}

	// move toward the target:
	public final void stepTowardTarget()
	{
		if (!isMoving())
			return;

		// Pixels per step: 3 when walking, 9 when running.
		int speed = 3;

		// increase speed when chasing:
		if (currentAction == 2)
		{
			speed = 9;
		}

		// reached target or snap-to-destination:
		if (Math.abs(sprite.posX - targetX) <= speed)
		{
			if (sprite.posX == targetX)
				return;

			sprite.posX = targetX;
			return;
		}

		if (sprite.posX > targetX)
		{
			sprite.posX -= speed;
		} else if (sprite.posX < targetX)
		{
			sprite.posX += speed;
		}
	}

	// ====================
	// MAIN UPDATE FUNCTION
	// ====================
	public final void updateState()
	{
		// chain animations:
		advanceQueue();

		// update frame:
		sprite.update();
	}

	// main loop:
	public final void update()
	{
		// Sprites load lazily on the first update.
		if (sprite==null)
			loadSprites();
		
		// can take commands:
		processCommand();

		// only update every third call:
		if (--tickCounter > 0)
			return;

		tickCounter = 3;

		// frames:
		updateState();

		// move:
		stepTowardTarget();

	}

	// render sprite:
	public final void render()
	{
		// Clip is reset to the full screen first. The draw offset turns world X into screen X.
		GMIDlet.graphics.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
		
		// While frozen the sprite still updates but is not drawn.
		if (!frozen)
			sprite.draw(-TileMap.currentScroll, 0);
	}

}
