/*
 * Base for on-screen joysticks: it derives the stick geometry (center, radius, dead zone) from the
 * view size, turns an angle in degrees into a Direction according to the chosen DirectionMode, and
 * passes touch start, movement, angle and end on to up to three optional listeners.
 * currentDirection is the state these calls share. notifyDown and notifyUp both reset it to
 * DIRECTION_CENTER, so direction reports are only coherent when notifyDown comes before the
 * move-time calls and notifyUp ends the gesture. Every listener call passes OperateManager's input
 * mode as its first argument.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;

import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

import app.resource.Dimens;

@SuppressLint("ViewConstructor")
public abstract class BaseOperateRocker extends BaseOperateView<RockerOperateButtonBean> {

  /**
   * Runs inside BaseOperateView's constructor through init(), before this class's field
   * initializers; paint must exist here because updateVisibility, called next in init(), sets its
   * alpha.
   */
  @Override
  protected void initPaint() {
    super.initPaint();
    paint = new Paint();
    paint.setAntiAlias(true);
  }

  /**
   * Replaces mode and listener together; a null listener turns off direction callbacks, since
   * notifyDirectionChanged checks for null.
   */
  public void updateDirectionMode(
      DirectionMode directionMode,
      DirectionListener listener
  ) {
    this.directionMode = directionMode;
    this.directionListener = listener;
  }

  public void setCallBackMode(CallBackMode callBackMode) {
    this.callBackMode = callBackMode;
  }

  /**
   * Also forces DIRECTION_8, so calling this after updateDirectionMode or configure discards the
   * mode they set.
   */
  public void setDirectionListener(DirectionListener directionListener) {
    updateDirectionMode(DirectionMode.DIRECTION_8, directionListener);
  }

  public void setAngleListener(AngleListener angleListener) {
    this.angleListener = angleListener;
  }

  /**
   * Sets four values at once; the angle listener is left as it was.
   */
  public void configure(
      CallBackMode callBackMode,
      DirectionMode directionMode,
      DirectionListener directionListener,
      MoveListener moveListener
  ) {
    this.callBackMode = callBackMode;
    this.directionMode = directionMode;
    this.directionListener = directionListener;
    this.moveListener = moveListener;
  }

  /**
   * Runs after the base values are loaded, so a rocker's minSize comes from qb_px_3 instead, and
   * that value feeds the stroke width computed in BaseOperateView.onSizeChanged.
   */
  @Override
  protected void loadResources() {
    super.loadResources();
    minSize = getResources().getDimensionPixelOffset(Dimens.qb_px_3);
  }

  /**
   * 按方向模式把角度换算成方向并回调
   */
  protected void dispatchDirection(double angle) {
    // Expects degrees in [0, 360) measured clockwise from the positive x axis on screen, where y
    // grows downward, which is why 0–180 counts as DOWN. In MOVE mode every call notifies, even
    // inside the same sector, and the listener then gets valid == false; in STATE_CHANGE mode it
    // notifies only when the sector differs from currentDirection. An angle outside [0, 360)
    // matches no branch and leaves the direction unchanged.
    if (CallBackMode.CALL_BACK_MODE_MOVE == this.callBackMode) {
      switch (directionMode) {
        // The right half includes 0 and the 270–360 wrap; exactly 90 goes LEFT and exactly 270
        // goes RIGHT.
        case DIRECTION_2_HORIZONTAL:
          if (0 <= angle && 90 > angle || (270 <= angle && 360 > angle)) {
            setDirection(Direction.DIRECTION_RIGHT);
          } else if (90 <= angle && 270 > angle) {
            setDirection(Direction.DIRECTION_LEFT);
          }
          break;
        case DIRECTION_2_VERTICAL:
          if (0 <= angle && 180 > angle) {
            setDirection(Direction.DIRECTION_DOWN);
          } else if (180 <= angle && 360 > angle) {
            setDirection(Direction.DIRECTION_UP);
          }
          break;
        // Quadrants map to diagonals, e.g. 45° gives DOWN_RIGHT and 200° gives UP_LEFT.
        case DIRECTION_4_ROTATE_0:
          if (0 <= angle && 90 > angle) {
            setDirection(Direction.DIRECTION_DOWN_RIGHT);
          } else if (90 <= angle && 180 > angle) {
            setDirection(Direction.DIRECTION_DOWN_LEFT);
          } else if (180 <= angle && 270 > angle) {
            setDirection(Direction.DIRECTION_UP_LEFT);
          } else if (270 <= angle && 360 > angle) {
            setDirection(Direction.DIRECTION_UP_RIGHT);
          }
          break;
        // Sectors are 90° wide and centered on the axes, e.g. 30° gives RIGHT and 300° gives UP.
        case DIRECTION_4_ROTATE_45:
          if (0 <= angle && 45 > angle || (315 <= angle && 360 > angle)) {
            setDirection(Direction.DIRECTION_RIGHT);
          } else if (45 <= angle && 135 > angle) {
            setDirection(Direction.DIRECTION_DOWN);
          } else if (135 <= angle && 225 > angle) {
            setDirection(Direction.DIRECTION_LEFT);
          } else if (225 <= angle && 315 > angle) {
            setDirection(Direction.DIRECTION_UP);
          }
          break;
        // Eight 45° sectors centered on multiples of 45°, e.g. 30° gives DOWN_RIGHT and 350° gives
        // RIGHT through the wrap-around test.
        case DIRECTION_8:
          if (0 <= angle && 22.5 > angle || (337.5 <= angle && 360 > angle)) {
            setDirection(Direction.DIRECTION_RIGHT);
          } else if (22.5 <= angle && 67.5 > angle) {
            setDirection(Direction.DIRECTION_DOWN_RIGHT);
          } else if (67.5 <= angle && 112.5 > angle) {
            setDirection(Direction.DIRECTION_DOWN);
          } else if (112.5 <= angle && 157.5 > angle) {
            setDirection(Direction.DIRECTION_DOWN_LEFT);
          } else if (157.5 <= angle && 202.5 > angle) {
            setDirection(Direction.DIRECTION_LEFT);
          } else if (202.5 <= angle && 247.5 > angle) {
            setDirection(Direction.DIRECTION_UP_LEFT);
          } else if (247.5 <= angle && 292.5 > angle) {
            setDirection(Direction.DIRECTION_UP);
          } else if (292.5 <= angle && 337.5 > angle) {
            setDirection(Direction.DIRECTION_UP_RIGHT);
          }
          break;
      }
    } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == this.callBackMode) {
      switch (directionMode) {
        case DIRECTION_2_HORIZONTAL:
          if (0 <= angle && 90 > angle || (270 <= angle && 360 > angle)) {
            if (currentDirection != Direction.DIRECTION_RIGHT) {
              setDirection(Direction.DIRECTION_RIGHT);
            }
          } else if (90 <= angle && 270 > angle) {
            if (currentDirection != Direction.DIRECTION_LEFT) {
              setDirection(Direction.DIRECTION_LEFT);
            }
          }
          break;
        case DIRECTION_2_VERTICAL:
          if (0 <= angle && 180 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN) {
              setDirection(Direction.DIRECTION_DOWN);
            }
          } else if (180 <= angle && 360 > angle) {
            if (currentDirection != Direction.DIRECTION_UP) {
              setDirection(Direction.DIRECTION_UP);
            }
          }
          break;
        case DIRECTION_4_ROTATE_0:
          if (0 <= angle && 90 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN_RIGHT) {
              setDirection(Direction.DIRECTION_DOWN_RIGHT);
            }
          } else if (90 <= angle && 180 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN_LEFT) {
              setDirection(Direction.DIRECTION_DOWN_LEFT);
            }
          } else if (180 <= angle && 270 > angle) {
            if (currentDirection != Direction.DIRECTION_UP_LEFT) {
              setDirection(Direction.DIRECTION_UP_LEFT);
            }
          } else if (270 <= angle && 360 > angle) {
            if (currentDirection != Direction.DIRECTION_UP_RIGHT) {
              setDirection(Direction.DIRECTION_UP_RIGHT);
            }
          }
          break;
        case DIRECTION_4_ROTATE_45:
          if (0 <= angle && 45 > angle || (315 <= angle && 360 > angle)) {
            if (currentDirection != Direction.DIRECTION_RIGHT) {
              setDirection(Direction.DIRECTION_RIGHT);
            }
          } else if (45 <= angle && 135 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN) {
              setDirection(Direction.DIRECTION_DOWN);
            }
          } else if (135 <= angle && 225 > angle) {
            if (currentDirection != Direction.DIRECTION_LEFT) {
              setDirection(Direction.DIRECTION_LEFT);
            }
          } else if (225 <= angle && 315 > angle) {
            if (currentDirection != Direction.DIRECTION_UP) {
              setDirection(Direction.DIRECTION_UP);
            }
          }
          break;
        case DIRECTION_8:
          if (0 <= angle && 22.5 > angle || (337.5 <= angle && 360 > angle)) {
            if (currentDirection != Direction.DIRECTION_RIGHT) {
              setDirection(Direction.DIRECTION_RIGHT);
            }
          } else if (22.5 <= angle && 67.5 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN_RIGHT) {
              setDirection(Direction.DIRECTION_DOWN_RIGHT);
            }
          } else if (67.5 <= angle && 112.5 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN) {
              setDirection(Direction.DIRECTION_DOWN);
            }
          } else if (112.5 <= angle && 157.5 > angle) {
            if (currentDirection != Direction.DIRECTION_DOWN_LEFT) {
              setDirection(Direction.DIRECTION_DOWN_LEFT);
            }
          } else if (157.5 <= angle && 202.5 > angle) {
            if (currentDirection != Direction.DIRECTION_LEFT) {
              setDirection(Direction.DIRECTION_LEFT);
            }
          } else if (202.5 <= angle && 247.5 > angle) {
            if (currentDirection != Direction.DIRECTION_UP_LEFT) {
              setDirection(Direction.DIRECTION_UP_LEFT);
            }
          } else if (247.5 <= angle && 292.5 > angle) {
            if (currentDirection != Direction.DIRECTION_UP) {
              setDirection(Direction.DIRECTION_UP);
            }
          } else if (292.5 <= angle && 337.5 > angle) {
            if (currentDirection != Direction.DIRECTION_UP_RIGHT) {
              setDirection(Direction.DIRECTION_UP_RIGHT);
            }
          }
          break;
      }
    }
  }

  /**
   * Notifies before assigning, so listeners receive the old direction as lastDirection; in MOVE
   * mode the two can be equal.
   */
  protected void setDirection(Direction direction) {
    notifyDirectionChanged(direction, currentDirection);
    this.currentDirection = direction;
  }

  @Override
  public void updateVisibility() {
    // paint already exists here because init() calls initPaint first; the bean's alpha then
    // applies to everything drawn with it.
    super.updateVisibility();
    if (buttonBean == null) {
      return;
    }
    paint.setAlpha(buttonBean.getAlpha255());
  }

  public enum CallBackMode {
    /**
     * touch方式
     */
    CALL_BACK_MODE_MOVE,
    /**
     * 状态变化方式
     */
    CALL_BACK_MODE_STATE_CHANGE,
  }

  public enum DirectionMode {
    /**
     * 水平双向
     */
    DIRECTION_2_HORIZONTAL,
    /**
     * 垂直双向
     */
    DIRECTION_2_VERTICAL,
    /**
     * 竖直四向，与水平成0°夹角
     */
    DIRECTION_4_ROTATE_0,
    /**
     * 竖直四向，与水平成45°夹角
     */
    DIRECTION_4_ROTATE_45,
    /**
     * 8个方向
     */
    DIRECTION_8,
  }

  public interface DirectionListener {
    /**
     * 按下摇杆
     */
    void onPressed(int pointerId, RockerOperateButtonBean buttonBean);

    /**
     * 抬起|松开摇杆
     */
    void onReleased(int pointerId, Direction direction, RockerOperateButtonBean buttonBean);

    /**
     * 方向发生变化
     *
     * @param direction     方向
     * @param lastDirection 上一个方向
     * @param valid         与上一个方向是否不同
     */
    void onDirectionChanged(
        int pointerId, Direction direction,
        Direction lastDirection, boolean valid, RockerOperateButtonBean buttonBean
    );
  }

  public interface MoveListener {
    /**
     * xRatio and yRatio come from notifyMove, each in [-1, 1], with a combined length of at most
     * 1.
     */
    void onMove(int pointerId, float xRatio, float yRatio, RockerOperateButtonBean buttonBean);

    void onStart(int pointerId, RockerOperateButtonBean buttonBean);

    void onEnd(int pointerId, RockerOperateButtonBean buttonBean);
  }

  public interface AngleListener {
    /**
     * 当角度变化时会回调该方法
     */
    void onAngleChanged(int pointerId, double angle, RockerOperateButtonBean buttonBean);

    void onStart(int pointerId, RockerOperateButtonBean buttonBean);

    void onEnd(int pointerId, RockerOperateButtonBean buttonBean);
  }

  /**
   * Dead-zone radius as a fraction of radius; it is used only when strictly between 0 and 1, see
   * hasInnerRatio.
   */
  protected float innerRatio;
  protected boolean hasInnerRatio;
  /**
   * Half of the shorter view side, set in onSizeChanged; it is 0 until the first size change.
   */
  protected int radius;
  //死区
  protected int deadZoneRadius;

  /**
   * 摇杆当前的方向
   */
  protected Direction currentDirection = Direction.DIRECTION_CENTER;
  /**
   * Has no initializer, so the value assigned by initPaint during the super constructor survives;
   * an initializer would run afterwards and overwrite it.
   */
  protected Paint paint;
  protected DirectionListener directionListener;
  protected MoveListener moveListener;
  protected AngleListener angleListener;
  /**
   * These initializers run only after BaseOperateView's constructor has finished init(), so they
   * overwrite anything the init hooks assign to these fields.
   */
  protected CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
  protected DirectionMode directionMode = DirectionMode.DIRECTION_8;
  /**
   * Updated in place by onSizeChanged rather than replaced.
   */
  protected final Point center = new Point();

  public BaseOperateRocker(
      Context context, RockerOperateButtonBean buttonBean,
      float innerRatio
  ) {
    super(context, buttonBean);
    this.innerRatio = innerRatio;
    // For example 0.3 enables a dead zone, while 0 or 1 leave deadZoneRadius at 0.
    this.hasInnerRatio = innerRatio > 0 && innerRatio < 1;
  }

  /**
   * Rounds to whole degrees and moves negatives into the upper range, so an atan2 result in [-π,
   * π] becomes 0–359: -π/2 gives -90 and then 270, π gives 180, -0.4° rounds to 0, and -0.6°
   * becomes 359.
   */
  protected double toDegrees(double radians) {
    double degrees = Math.round((radians / Math.PI) * 180);
    degrees = degrees >= 0 ? degrees : (360 + degrees);
    return degrees;
  }

  protected void notifyDown() {
    // Resetting first means a new gesture never starts from the previous one's direction; the
    // start callbacks then run for the angle, move and direction listeners in that order.
    currentDirection = Direction.DIRECTION_CENTER;

    int inputMode = OperateManager.getInstance().getInputMode();
    if (angleListener != null) {
      angleListener.onStart(inputMode, buttonBean);
    }
    if (moveListener != null) {
      moveListener.onStart(inputMode, buttonBean);
    }
    if (directionListener != null) {
      directionListener.onPressed(inputMode, buttonBean);
    }
  }

  protected void notifyUp() {
    int inputMode = OperateManager.getInstance().getInputMode();
    if (angleListener != null) {
      angleListener.onEnd(inputMode, buttonBean);
    }
    if (moveListener != null) {
      moveListener.onEnd(inputMode, buttonBean);
    }
    if (directionListener != null) {
      // currentDirection is reported before the reset below, so onReleased sees the last sector
      // reached.
      directionListener.onReleased(inputMode, currentDirection, buttonBean);
    }
    currentDirection = Direction.DIRECTION_CENTER;
  }

  protected void notifyAngle(double angle) {
    if (angleListener != null) {
      angleListener.onAngleChanged(
          OperateManager.getInstance().getInputMode(), angle,
          buttonBean
      );
    }
  }

  protected void notifyMove(Point center, float x, float y, float maxDiff) {
    if (moveListener != null) {
      // Offsets are scaled by maxDiff, and the vector is then clamped to length 1 while keeping
      // its angle. With center (100,100) and maxDiff 100, a touch at (250,100) gives xDiff 1.5,
      // clamped to xRatio 1 and yRatio 0; a touch at (130,140) gives 0.3 and 0.4 unchanged.
      // maxDiff needs to be positive for the ratios to be finite.
      float xDiff = (x - center.x) / maxDiff;
      float yDiff = (y - center.y) / maxDiff;
      float angle = (float) Math.atan2(yDiff, xDiff);
      float distance = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
      if (distance > 1.0f) {
        distance = 1.0f;
      }
      float xRatio = (float) Math.cos(angle) * distance;
      float yRatio = (float) Math.sin(angle) * distance;
      moveListener.onMove(
          OperateManager.getInstance().getInputMode(), xRatio,
          yRatio, buttonBean
      );
    }
  }

  protected void notifyDirectionChanged(Direction direction, Direction lastDirection) {
    if (directionListener != null) {
      // valid is true only when the new direction differs from lastDirection.
      directionListener.onDirectionChanged(
          OperateManager.getInstance().getInputMode(), direction,
          lastDirection, (lastDirection != direction), buttonBean
      );
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Example: w 200 and h 160 give center (100,80) and radius 80, and with innerRatio 0.3 a dead
    // zone of 24.
    int cx = w / 2;
    int cy = h / 2;
    center.set(cx, cy);
    radius = Math.min(cx, cy);
    deadZoneRadius = hasInnerRatio ? (int) (radius * innerRatio) : 0;
  }
}
