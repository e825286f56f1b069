package org.obsator.citra_emu.overlay;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.Set;

import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.utils.InputUtil;

/**
 * Draws the interactive input overlay on top of the
 * {@link SurfaceView} that is rendering emulation.
 */
public final class InputOverlay extends SurfaceView implements View.OnTouchListener
{
	private Set<InputOverlayDrawableButton> buttons;
	private Set<InputOverlayDrawableDpad> dpads;
	private Set<InputOverlayDrawableJoystick> sticks;

	private boolean editMode = false;

	// Controls currently being moved in edit mode
	private InputOverlayDrawableButton activeButton;
	private InputOverlayDrawableDpad activeDpad;
	private InputOverlayDrawableJoystick activeStick;

	private SharedPreferences preferences;

	/**
	 * Pointer id forwarded as the emulated touchscreen touch; set to -1 after release.
	 */
	private int touchPointerId;

	/**
	 * Handle touch for overlay position edit mode
	 *
	 * @param event MotionEvent being captured by the system.
	 * @return a boolean indicating if we consumed the event or not.
	 */
	public boolean handleEditTouch(MotionEvent event) {
		// For ACTION_MOVE the action index is 0, so drags use the first pointer's coordinates.
		final int index = event.getActionIndex();
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);

		// Determine the orientation we're using for button layout
		String orientation = (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT)
				? "-Portrait" : "";

		// Only one button is dragged at a time, the first one whose bounds contain the press. On
		// release its top-left corner is saved.
		for (final InputOverlayDrawableButton button : buttons) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (activeButton == null && button.getBounds().contains(x, y)) {
						activeButton = button;
						activeButton.onConfigureTouch(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (activeButton != null) {
						activeButton.onConfigureTouch(event);
						invalidate();
						// Returning here ends handling, so a move drags one control and later
						// loops do not see it.
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (activeButton == button) {
						saveControlPosition(activeButton.getId(), activeButton.getBounds().left,
								activeButton.getBounds().top, orientation);
						activeButton = null;
					}
					break;
			}
		}

		for (final InputOverlayDrawableDpad dpad : dpads) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (activeButton == null && dpad.getBounds().contains(x, y)) {
						activeDpad = dpad;
						activeDpad.onConfigureTouch(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (activeDpad != null) {
						activeDpad.onConfigureTouch(event);
						invalidate();
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (activeDpad == dpad) {
						// A dpad's position is stored under its direction id 0.
						saveControlPosition(activeDpad.getId(0), activeDpad.getBounds().left,
								activeDpad.getBounds().top, orientation);
						activeDpad = null;
					}
					break;
			}
		}

		for (final InputOverlayDrawableJoystick joystick : sticks) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (activeStick == null &&
							joystick.getBounds().contains(x, y)) {
						activeStick = joystick;
						activeStick.onConfigureTouch(event);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (activeStick != null) {
						saveControlPosition(activeStick.getId(), activeStick.getBounds().left,
								activeStick.getBounds().top, orientation);
						activeStick = null;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (activeStick != null) {
						activeStick.onConfigureTouch(event);
						invalidate();
					}
					break;
			}
		}
		return true;
	}

	/**
	 * Controls are drawn after the surface content so they appear on top; sticks over dpads over
	 * buttons.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		for (InputOverlayDrawableButton button : buttons) {
			button.draw(canvas);
		}
		for (InputOverlayDrawableDpad dpad : dpads) {
			dpad.draw(canvas);
		}
		for (InputOverlayDrawableJoystick stick : sticks) {
			stick.draw(canvas);
		}
	}

	/**
	 * This replaces the framework's layout-editor query, so anything calling isInEditMode on this
	 * view gets the overlay's edit flag.
	 */
	@Override
	public boolean isInEditMode() {
		return editMode;
	}

	/**
	 * Called when the SurfaceView is touched. Checks to see which
	 * button as associated with the {@link MotionEvent} and sends the new
	 * controller state data to the JNI code.
	 *
	 * @param view  The {@link View} that was touched.
	 * @param event The {@link MotionEvent} object containing
	 *              full information about the event.
	 * @return Always true.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While editing, every touch goes to repositioning and none reaches the emulator.
		if (isInEditMode()) {
			return handleEditTouch(event);
		}

		// Touchscreen
		final int pointerIndex = event.getActionIndex();
		// Touch input is on when the preference is missing.
		if (preferences.getBoolean("isTouchEnabled", true)) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// The pointer is claimed only when the native side accepts the press; a later
					// accepted press replaces the tracked id.
					if (NativeLibrary.onTouchEvent(event.getX(pointerIndex), event.getY(pointerIndex), true)) {
						touchPointerId = event.getPointerId(pointerIndex);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Only the tracked pointer's release ends the emulated touch.
					if (touchPointerId == event.getPointerId(pointerIndex)) {
						NativeLibrary.onTouchEvent(0f, 0f, false);
						touchPointerId = -1;
					}
					break;
			}

			// Forwards the tracked pointer's position on every event; after release the id is -1,
			// matches no pointer, and nothing is sent.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (touchPointerId == event.getPointerId(i)) {
					NativeLibrary.onTouchMoved(event.getX(i), event.getY(i));
				}
			}
		}

		// Buttons (button state: 1 = pressed, 0 = released)
		for (InputOverlayDrawableButton button : buttons) {
			// Press state follows pointer ids. MOVE changes nothing, so sliding off a button does
			// not release it, and overlapping buttons can all be pressed by one pointer.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// If a pointer enters the bounds of a button, press that button.
					if (button.getBounds().contains((int) event.getX(pointerIndex),
							(int) event.getY(pointerIndex))) {
						button.setPressedState(true);
						button.setTrackId(event.getPointerId(pointerIndex));
						NativeLibrary.onGamePadEvent("Touchscreen", button.getId(),
								1);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// If a pointer ends, release the button it was pressed on.
					if (button.getTrackId() == event.getPointerId(pointerIndex)) {
						button.setPressedState(false);
						NativeLibrary.onGamePadEvent("Touchscreen", button.getId(),
								0);
					}
					break;
			}
		}

		// Dpads
		// A Dpad is different from a button in that it detects direction changes based on where
		// the press moved to.
		for (InputOverlayDrawableDpad dpad : dpads) {
			// These flags are reset for each dpad on each event and record which directions are
			// held.
			boolean oldA = false;
			boolean oldB = false;
			boolean oldX = false;
			boolean oldY = false;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// If a pointer enters the bounds of the dpad, track that pointer.
					if (dpad.getBounds().contains((int) event.getX(pointerIndex),
							(int) event.getY(pointerIndex))) {
						dpad.setTrackId(event.getPointerId(pointerIndex));
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// If a pointer ends, release the buttons.
					if (dpad.getTrackId() == event.getPointerId(pointerIndex)) {
						// Releases all four direction ids.
						for (int i = 0; i < 4; i++) {
							dpad.setState(0);
							NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(i),
									0);
						}
						dpad.setTrackId(-1);
					}
					break;
			}

			// If no pointers are going to the dpad, skip it.
			if (dpad.getTrackId() == -1) {
				continue;
			}

			// Find the dpad finger in the list of pointers.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (dpad.getTrackId() != event.getPointerId(i)) {
					continue;
				}

				// Get the pointer's current position
				float x = event.getX(i);
				float y = event.getY(i);

				// Offset from the dpad center, relative to half of its size
				float xRatio = (x - dpad.getBounds().centerX())
						/ ((float) dpad.getBounds().right - dpad.getBounds().centerX());
				float yRatio = (y - dpad.getBounds().centerY())
						/ ((float) dpad.getBounds().bottom - dpad.getBounds().centerY());

				// Without sliding, directions are chosen only at the press, and moving the finger
				// keeps them until release. Each evaluation sends all four ids as pressed or
				// released.
				if (InputUtil.isDpadSlideEnabled() || (event.getAction() & MotionEvent.ACTION_MASK) ==
						MotionEvent.ACTION_DOWN ||
						(event.getAction() & MotionEvent.ACTION_MASK) ==
								MotionEvent.ACTION_POINTER_DOWN) {
					// Up or down.
					if (yRatio < -0.5f) {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(0),
								1);
						oldA = true;
					} else {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(0),
								0);
					}
					if (yRatio > 0.5f) {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(1),
								1);
						oldB = true;
					} else {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(1),
								0);
					}

					// Left or right.
					if (xRatio < -0.5f) {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(2),
								1);
						oldX = true;
					} else {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(2),
								0);
					}
					if (xRatio > 0.5f) {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(3),
								1);
						oldY = true;
					} else {
						NativeLibrary.onGamePadEvent("Touchscreen", dpad.getId(3),
								0);
					}

					// Dpad state: 0 center, 1 up, 2 down, 3 left, 4 right,
					// 5 up-left, 6 up-right, 7 down-left, 8 down-right
					if (oldA) {
						if (oldX) {
							dpad.setState(5);
						} else if (oldY) {
							dpad.setState(6);
						} else {
							dpad.setState(1);
						}
					} else if (oldB) {
						if (oldX) {
							dpad.setState(7);
						} else if (oldY) {
							dpad.setState(8);
						} else {
							dpad.setState(2);
						}
					} else if (oldX) {
						dpad.setState(3);
					} else if (oldY) {
						dpad.setState(4);
					} else {
						dpad.setState(0);
					}
				}
			}
		}

		// Joysticks
		for (InputOverlayDrawableJoystick stick : sticks) {
			// Every stick sees every event and sends its axes each time, even if unchanged.
			stick.trackEvent(event);
			int stickId = stick.getId();
			float[] axes = stick.getAxisValues();
			NativeLibrary.onGamePadMoveEvent("Touchscreen", stickId, axes[0],
					axes[1]);
		}

		// Redraws after each touch so pressed states and stick positions show at once.
		invalidate();
		return true;
	}

	public void setIsInEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * @param sharedPrefsId The shared pref id of the button we're saving the position of.
	 * @param x The x position of the button.
	 * @param y The y position of the button.
	 * @param orientation Used to select between portrait and landscape positions.
	 */
	private void saveControlPosition(int sharedPrefsId, int x, int y, String orientation) {
		// Coordinates are stored as floats under keys like "5-Portrait-X" for id 5 in portrait.
		// apply() writes in the background.
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor sPrefsEditor = sPrefs.edit();
		sPrefsEditor.putFloat(sharedPrefsId + orientation + "-X", x);
		sPrefsEditor.putFloat(sharedPrefsId + orientation + "-Y", y);
		sPrefsEditor.apply();
	}

	protected InputOverlay() {
		super(null);
	}
}
