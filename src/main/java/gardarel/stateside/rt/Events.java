/*
 * Maps Android view events to command objects and hands them to a scheduler from Registry,
 * together with a result handler. The command is built by an EventToCommand. That handler is
 * either given by the caller or found by reflection on the activity. Both register overloads look
 * up the view first and attach one listener per Type. Click and long-click commands are built once
 * at registration and reused on every event. Touch and key commands are built anew for each event.
 */
package gardarel.stateside.rt;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.lang.reflect.Method;

public class Events {
	
	public static enum Type {
		CLICK, LONG_CLICK, TOUCH, KEY;
	}
	
	/**
	 * Gives a null command a clear message; callers that then call command.getClass() would
	 * otherwise fail with a bare NullPointerException.
	 */
	static void requireCommand(Object command) {
		if (command == null) {
			throw new NullPointerException("Command is null");
		}
	}
	
	/**
	 * The method lookup runs now, so an activity with no matching annotated method fails here with
	 * IllegalArgumentException rather than later.
	 */
	public static <T> ResultHandler<T> createGenericResultHandler(Activity activity, Class<?> commandType) {
		Class<? extends Activity> activityType = activity.getClass();
		
		return new GenericResultHandler<T>(activity, findResultHandlerMethod(activityType, commandType));
	}
	
	/**
	 * Does a reflective handler lookup on every call, since no handler is cached.
	 */
	public static <T> void deliverCommand(Object command, Activity activity) {
		deliverCommand(command, activity, createGenericResultHandler(activity, command.getClass()));
	}
	
	/**
	 * Scans only methods declared on the activity class itself, not inherited ones. A method
	 * matches when its HandleResultFrom value equals the command class or is a supertype of it, so
	 * a value of Object.class matches every command. getDeclaredMethods has no fixed order, so
	 * when several methods match, any one of them may be returned.
	 */
	public static Method findResultHandlerMethod(Class<? extends Activity> activityClass, Class<?> commandClass) {
		Method method;
		for (Method m : activityClass.getDeclaredMethods()) {
			HandleResultFrom handleResultFrom = m.getAnnotation(HandleResultFrom.class);
			if (handleResultFrom != null && handleResultFrom.value().isAssignableFrom(commandClass)) {
				method = m;
				return method;
			}
		}
		
		throw new IllegalArgumentException(String
				.format("Couldn't find a suitable method to handle result from command type [%s]", commandClass));
	}
	
	/**
	 * A null type matches no branch and attaches nothing.
	 */
	public static <T> void register(final Activity activity, final int viewId, final Type type, final EventToCommand command) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			throw new IllegalArgumentException("Unknown view ID");
		}
		
		if (Type.CLICK.equals(type)) {
			// Built once here, so every click delivers the same command instance.
			final Object cmd = command.createCommand(activity, view, type);
			requireCommand(cmd);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
					deliverCommand(cmd, activity);
				}
			});
		} else if (Type.LONG_CLICK.equals(type)) {
			final Object cmd = command.createCommand(activity, view, type);
			requireCommand(cmd);
			// Unlike CLICK, the handler is resolved once at registration, and a missing handler
			// method fails immediately.
			final ResultHandler<T> resultHandler = createGenericResultHandler(activity, cmd.getClass());
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewSwazzledHooks.OnLongClickListener._preOnLongClick(this, v);
					deliverCommand(cmd, activity, resultHandler);
					// Returning true consumes the long press, so no click is also reported for it.
					return true;
				}
			});
		} else if (Type.TOUCH.equals(type)) {
			// Android calls this for every motion event (down, move, up), so one gesture can
			// deliver many commands; returning true consumes them all.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Object cmd = command.createCommand(activity, view, event);
					requireCommand(cmd);
					deliverCommand(cmd, activity);
					return true;
				}
			});
		} else if (Type.KEY.equals(type)) {
			// Key listeners get both key-down and key-up, so one key press delivers two commands.
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Object cmd = command.createCommand(activity, view, keyCode, event);
					requireCommand(cmd);
					deliverCommand(cmd, activity);
					return true;
				}
			});
		}
	}
	
	/**
	 * Sends to the root registry's scheduler instead of the activity's own.
	 */
	public static <T> void deliverCommand(Object command, ResultHandler<T> resultHandler) {
		Events.requireCommand(command);
		Registry.getRoot().getScheduler().deliverCommand(command, resultHandler);
	}
	
	public static <T> void deliverCommand(Object command, Activity activity, ResultHandler<T> resultHandler) {
		Events.requireCommand(command);
		Registry.getIn(activity).getScheduler().deliverCommand(command, resultHandler);
	}
		
	/**
	 * Same wiring as the overload above, but every event uses the caller's handler. Touch and key
	 * commands are still null-checked inside deliverCommand.
	 */
	public static <T> void register(final Activity activity, final int viewId,
			final Type type, final EventToCommand command,
			final ResultHandler<T> handler) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			throw new IllegalArgumentException("Unknown view ID");
		}
		
		if (Type.CLICK.equals(type)) {
			final Object cmd = command.createCommand(activity, view, type);
			requireCommand(cmd);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
					Events.deliverCommand(cmd, activity, handler);
				}
			});
			
		} else if (Type.LONG_CLICK.equals(type)) {
			final Object cmd = command.createCommand(activity, view, type);
			requireCommand(cmd);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewSwazzledHooks.OnLongClickListener._preOnLongClick(this, v);
					Events.deliverCommand(cmd, activity, handler);
					return true;
				}
			});
			
		} else if (Type.TOUCH.equals(type)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Object cmd = command.createCommand(activity, view, event);
					Events.deliverCommand(cmd, activity, handler);
					return true;
				}
			});
			
		} else if (Type.KEY.equals(type)) {
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Object cmd = command.createCommand(activity, view, keyCode, event);
					Events.deliverCommand(cmd, activity, handler);
					return true;
				}
			});
		}
	}
	
	
}
