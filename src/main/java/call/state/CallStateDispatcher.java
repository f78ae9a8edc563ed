/*
 * Fans events out across the process. Callers pass a state code with a number and start time, or a
 * number event, and each registered listener is called synchronously on the caller's thread.
 * Creating the single instance also starts PhoneStateMonitor, so the first getInstance call begins
 * telephony call-state listening. StateChangedListener and DialAction listeners live in separate
 * lists, each guarded by its own read-write lock.
 */
package call.state;

import android.content.Context;

import app.call.callback.DialAction;
import app.call.callback.StateChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 通话状态分发器，负责管理和分发通话状态变化事件。
 * <p>
 * 该类维护通话状态和拨号号码的监听器列表，并在状态变化时通知所有注册的监听器。
 * 支持添加监听器，并通过读写锁确保线程安全。
 * </p>
 */
public class CallStateDispatcher {
    public static CallStateDispatcher instance;

    public final List<StateChangedListener> stateListeners = new ArrayList<>();
    public ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    public final List<DialAction> numberListeners = new ArrayList<>();
    public ReadWriteLock numberListenersLock = new ReentrantReadWriteLock();

    /**
     * 构造函数，初始化 PhoneStateMonitor 以开始监听电话状态变化。
     *
     * @param context 应用上下文，用于访问系统服务。
     */
    public CallStateDispatcher(Context context) {
        // Uses the context of whichever caller first creates the instance.
        PhoneStateMonitor.getInstance(context).startListening();
    }

    /**
     * 获取通话状态分发器的单例实例。
     * <p>
     * 使用双重检查锁定模式。
     * </p>
     *
     * @param context 应用上下文。
     * @return 单例的 CallStateDispatcher 实例。
     */
    public static CallStateDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (CallStateDispatcher.class) {
                if (instance == null) {
                    instance = new CallStateDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * 分发拨号号码事件到所有注册的 DialAction 监听器。
     *
     * @param phoneNumber 拨号的电话号码。
     * @param context     应用上下文。
     */
    public void dispatchNumberEvent(String phoneNumber, Context context) {
        numberListenersLock.readLock().lock();
        // Each non-null DialAction gets onDial; because only the read lock is held, several
        // dispatches can run at the same time.
        for (DialAction listener : numberListeners) {
            if (listener == null) {
                continue;
            }
            listener.onDial(phoneNumber, context);
        }
        numberListenersLock.readLock().unlock();
    }

    /**
     * 分发通话状态变化事件到所有注册的 StateChangedListener 监听器。
     *
     * @param newCallState 新的通话状态。
     * @param phoneNumber  相关的电话号码。
     * @param startTime    通话开始时间。
     */
    public void dispatchStateChanged(int newCallState, String phoneNumber, long startTime) {
        listenersLock.readLock().lock();
        // Listeners run while this thread holds the read lock, so onStateChanged must not call
        // addStateListener: the write lock cannot be taken while the same thread holds the read
        // lock.
        for (StateChangedListener listener : stateListeners) {
            if (listener == null) {
                continue;
            }
            listener.onStateChanged(newCallState, phoneNumber, startTime);
        }
        listenersLock.readLock().unlock();
    }


    /**
     * 分发电话事件到所有注册的 DialAction 监听器。
     *
     * @param phoneNumber  相关的电话号码。
     * @param context 应用上下文。
     */
    public void dispatchCallEvent(String phoneNumber, Context context) {
        numberListenersLock.readLock().lock();
        // Walks the same list as dispatchNumberEvent, but calls onMessage instead of onDial.
        for (DialAction listener : numberListeners) {
            if (listener == null) {
                continue;
            }
            listener.onMessage(phoneNumber, context);
        }
        numberListenersLock.readLock().unlock();
    }

    /**
     * 添加一个通话状态变化监听器。
     *
     * @param listener 要添加的 StateChangedListener 实例。
     */
    public synchronized void addStateListener(StateChangedListener listener) {
        // Holds both this object's monitor and the write lock; a listener already in the list is
        // not added twice.
        listenersLock.writeLock().lock();
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        listenersLock.writeLock().unlock();
    }

}
