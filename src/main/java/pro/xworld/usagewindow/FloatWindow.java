/*
 * Shows a content view inside a system-level or in-app overlay window and lets the user drag it
 * within the screen bounds. addToWindow builds the shared layoutParams and a touch-handling
 * rootView, then adds both to the WindowManager. Every later move, resize or snap edits
 * layoutParams and pushes it with updateViewLayout. After a horizontal drag ends, or after
 * updateSize, the window animates to the nearer side edge. Progress is reported through
 * FloatWindowListener. dismiss removes the window and nulls the shared state, so addToWindow must
 * be called again before the window can be used.
 */
package pro.xworld.usagewindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import me.AnimationListenerAdapter;
import me.BaseAnimation;
import me.PropertyValues;
import me.ValueAnimation;

/**
 * @Description 显示全局浮动窗口的类
 * 
 */

public class FloatWindow {

	public Context context; // 上下文
	public WindowManager windowManager; // 窗口管理器
	public WindowManager.LayoutParams layoutParams; // 使用的布局参数

	/**
	 * Smallest y a vertical drag may reach. The largest is screenHeight minus the window height.
	 */
	public int topLimit = 0; // 限制拖动范围
	public int screenWidth;
	public int screenHeight;
	public FrameLayout rootView; // 根View
	public View contentView; // 显示到屏幕的View
	public boolean horizontalDrag = false; // 是否支持横向拖动
	public boolean verticalDrag = false; // 是否支持纵向拖动
	/**
	 * Reset on each ACTION_DOWN and set once the finger passes the touch slop.
	 */
	public boolean moved = false; // 是否移动过，避免拖动时触发点击事件
	public FloatWindowListener listener; // 事件监听

	/**
	 * 【悬浮窗监听】
	 */
	public interface FloatWindowListener {
		void onMove(int x, int y); // 悬浮窗位置改变

		void onMoveEnd(); // 松手或吸附动画结束

		void onMoveStart(); // 开始拖动

		void onWindowClick(); // 悬浮窗被点击
	}

	/**
	 * 【悬浮窗功能接口】
	 * @param context
	 */
	public FloatWindow(Context context) {
		this.context = context;
		//1. 获取窗口管理器
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//2. 获取默认显示
		Display defaultDisplay = windowManager.getDefaultDisplay();
		//3. 获取窗口大小
		Point point = new Point();
		defaultDisplay.getRealSize(point);
		//4. 获取窗口宽高
		screenWidth = point.x;
		// Captured once from the real display size, which includes system bar areas. Drag clamping
		// and snapping measure against these values.
		screenHeight = point.y;
	}

	/**
	 * 【悬浮窗创建】
	 * @param contentView
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param fullScreen
	 */
	public void show(View contentView, int x, int y, int width, int height, boolean fullScreen) {
		addToWindow(contentView, x, y, width, height, fullScreen, true);
	}

	/**
	 * 【悬浮窗创建】
	 * @param contentView
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param fullScreen
	 * @param contentOnTop
	 */
	public void addToWindow(View contentView, int x, int y, int width, int height,
					boolean fullScreen, boolean contentOnTop) {
		if (windowManager == null) {
			// dismiss sets windowManager to null, so adding the window again fetches it anew here.
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		//1. 新建布局参数
		layoutParams = new WindowManager.LayoutParams();
		// The overlay never takes key focus, so input still reaches the windows behind it, and it
		// is told about touches that land outside it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		//2.1 设置窗口位置
		if (fullScreen) {
			// With centered gravity x is an offset from the horizontal center. Otherwise x and y
			// count from the top-left corner.
			layoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		} else {
			layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
		}
		//2.2 设置窗口坐标
		layoutParams.x = x;
		layoutParams.y = y;
		//2.3 设置窗口宽高
		layoutParams.width = width;
		layoutParams.height = height;
		//2.4 设置窗口样式为透明
		layoutParams.format = PixelFormat.TRANSLUCENT;
		//2.5 设置窗口启动类型
		if (contentOnTop) {
			//获取系统版本
			int sVersion = Build.VERSION.SDK_INT;
			// From API 26 an overlay above other apps must use TYPE_APPLICATION_OVERLAY. Earlier
			// versions use TYPE_SYSTEM_ALERT.
			if (sVersion >= Build.VERSION_CODES.O) {
// 				显示在其他应用程序上面
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
// 				窗口，该窗口相对于所有其他应用程序窗口显示在上方。
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
		} else {
//            普通应用窗口
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}
		//3. 计算拖动判定距离
		int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		// touchSlop is 5 dp in pixels, for example 15 px at density 3. rootView wraps contentView
		// and turns touches into window moves.
		rootView = new FrameLayout(context.getApplicationContext()) {

			private int offsetX = 0;
			private int offsetY = 0;
			private int downX = 0;
			private int downY = 0;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (horizontalDrag || verticalDrag) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						moved = false;
						// Keeps the finger's offset inside the window, so the window does not
						// jump. Example: window x 100 and rawX 130 give offsetX 30, and a later
						// rawX of 400 places the window at 370.
						offsetX = (int) event.getRawX() - layoutParams.x;
						offsetY = (int) event.getRawY() - layoutParams.y;
						downX = (int) event.getRawX();
						downY = (int) event.getRawY();
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int moveX = (int) event.getRawX();
						int moveY = (int) event.getRawY();
						// Movement under the slop falls through to super, so a small jitter still
						// counts as a tap.
						if (Math.abs(moveX - downX) >= touchSlop || Math.abs(moveY - downY) >= touchSlop) {
							if (!moved && listener != null) {
								listener.onMoveStart();
							}
							moved = true;
							int xx = moveX - offsetX;
							int yy = moveY - offsetY;
							if (horizontalDrag) {
								// Clamps x to 0 through screenWidth minus width. Example: a
								// 200-wide window on a 1080 screen stops at 880 even if the finger
								// asks for 950.
								layoutParams.x = Math.max(0, Math.min(xx, screenWidth - layoutParams.width));
							}
							if (verticalDrag) {
								layoutParams.y = Math.max(topLimit, Math.min(yy, screenHeight - layoutParams.height));
							}
							windowManager.updateViewLayout(rootView, layoutParams);
							if (listener != null) {
								listener.onMove(layoutParams.x, layoutParams.y);
							}
							// Consuming the move keeps the default handler from treating the drag
							// as a press.
							return true;
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						// Runs on every release or cancel while dragging is enabled, even a plain
						// tap, and before any snap starts.
						if (listener != null) {
							listener.onMoveEnd();
						}
						if (horizontalDrag) {
							// Picks the nearer edge. Example: (1080 - 200) / 2 = 440, so x 300
							// snaps left and x 500 snaps right.
							if (layoutParams.x < (screenWidth - layoutParams.width) / 2) {
								snapToLeft();
							} else {
								snapToRight();
							}
						}
					}
				}
				// super fires the click on ACTION_UP. The click listener then checks moved.
				return super.onTouchEvent(event);
			}
		};
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A release that ends a drag also triggers a click, which is dropped here.
				if (moved) {
					return;
				}
				if (listener != null) {
					listener.onWindowClick();
				}
			}
		});
		// rootView is attached to the window first, then contentView fills it.
		windowManager.addView(rootView, layoutParams);
		this.contentView = contentView;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootView.addView(this.contentView, flp);
	}

	/**
	 * 【布局大小调整】
	 * @param width
	 * @param height
	 */
	public void updateSize(int width, int height) {
//		layout大小调整
		layoutParams.width = width;
		// Needs layoutParams from addToWindow. It snaps to an edge even when horizontal dragging
		// is off.
		layoutParams.height = height;
		windowManager.updateViewLayout(rootView, layoutParams);
//		是否需要移动
		if (layoutParams.x < (screenWidth - layoutParams.width) / 2) {
			snapToLeft();
		} else {
			snapToRight();
		}
	}
	/**
	 * 【吸附到左侧】
	 */
	public final void snapToLeft() {
//		设置动画
		ValueAnimation valueAnimator = ValueAnimation.ofValues(PropertyValues.ofInt("x", layoutParams.x, 0));
		// Animates x from its current value to 0. Each frame writes the value into layoutParams,
		// relayouts the window and reports onMove.
		valueAnimator.addUpdateListener(new ValueAnimation.UpdateListener() {
			@Override
			public void onUpdate(ValueAnimation animator) {
				// dismiss can null layoutParams while the animation still runs, so the frame is
				// skipped.
				if (layoutParams == null) {
					return;
				}
				layoutParams.x = (Integer) animator.getAnimatedValue("x");
				windowManager.updateViewLayout(rootView, layoutParams);
				if (listener != null) {
					listener.onMove(layoutParams.x, layoutParams.y);
				}
			}
		});
		valueAnimator.addListener(new AnimationListenerAdapter() {
			@Override
			public void onEnd(BaseAnimation animator) {
				super.onEnd(animator);
				if (listener != null) {
					listener.onMoveEnd();
				}
			}
		});
		// Both snaps use the same duration, then report onMoveEnd from the end listener.
		valueAnimator.setDuration(250L);
		valueAnimator.start();
	}

	/**
	 * 【吸附到右侧】
	 */
	public final void snapToRight() {
//		动画监听
		ValueAnimation valueAnimator = ValueAnimation.ofValues(PropertyValues.ofInt("x", layoutParams.x, screenWidth - layoutParams.width));
		valueAnimator.addUpdateListener(new ValueAnimation.UpdateListener() {
			@Override
			public void onUpdate(ValueAnimation animator) {
				if (layoutParams == null) {
					return;
				}
				layoutParams.x = (Integer) animator.getAnimatedValue("x");
				windowManager.updateViewLayout(rootView, layoutParams);
				if (listener != null) {
					listener.onMove(layoutParams.x, layoutParams.y);
				}
			}
		});
		valueAnimator.addListener(new AnimationListenerAdapter() {
			@Override
			public void onEnd(BaseAnimation animator) {
				super.onEnd(animator);
				if (listener != null) {
					listener.onMoveEnd();
				}
			}
		});
		valueAnimator.setDuration(250L);
		valueAnimator.start();
		// Reports the target position right after the animation starts, ahead of the per-frame
		// onMove calls.
		if (listener != null) {
			listener.onMove(screenWidth - layoutParams.width, layoutParams.y);
		}
	}

	/**
	 * 【悬浮窗移除】
	 */
	public void dismiss() {
//		判空，先判空
		if (windowManager != null) {
			try {
//				调用remove方法，将悬浮窗移除并且设置为null，最后jvm的垃圾回收机制会将这些资源销毁掉
				windowManager.removeViewImmediate(rootView);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// After this, updateSize, snapping and the position getters need a fresh addToWindow.
			layoutParams = null;
			windowManager = null;
		}
	}

	/**
	 * 悬浮窗左右水平位置
	 * @return
	 */
	public int getX() {
		return layoutParams.x;
	}

	/**
	 * 悬浮窗高低位置
	 * @return
	 */
	public int getY() {
		return layoutParams.y;
	}

	/**
	 * 悬浮窗是否位于左侧
	 * @return
	 */
	public boolean isOnLeft() {
		// True only at x 0 or less, that is after a left snap or a drag clamped to the left edge.
		return layoutParams.x <= 0;
	}

	/**
	 * 【横向和纵向拖动开关】
	 * @param enable
	 */
	public void setDragEnabled(boolean enable) {
		// Both axes share one switch. Use setDragDirections to set them separately.
		horizontalDrag = enable;
		verticalDrag = enable;
	}

	/**
	 * 【分别设置横向、纵向拖动】
	 * @param horizontal
	 * @param vertical
	 */
	public void setDragDirections(boolean horizontal, boolean vertical) {
		horizontalDrag = horizontal;
		verticalDrag = vertical;
	}


	/**
	 * 设置事件监听
	 * @param listener
	 */
	public void setListener(FloatWindowListener listener) {
		this.listener = listener;
	}

}
