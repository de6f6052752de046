/*
 * Provides one lazily created, process-wide bus that publishes an event id and data to every live
 * BaseReceiver. Each receiver's @Subscribe methods are registered on its first delivery, before
 * handle is called.
 */
package com.cyvenor.fusion.event;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class EventBus {

    private static class InstanceHolder {
        private static EventBus instance = new EventBus();
    }

    @KeepIt
    public static EventBus instance() {
        return InstanceHolder.instance;
    }

    private EventBus.Dispatcher dispatcher = new EventBus.Dispatcher();

    @KeepIt
    public void publish(int id, Object... datas) {
        BaseReceiver.dispatch(dispatcher, id, datas);
    }

    private static class Dispatcher implements BaseReceiver.ReceiverInvoker<BaseReceiver> {

        @Override
        public void deliver(BaseReceiver receiver, int id, Object... datas) {
            if (!receiver.isRegistered()) {
                // The receiver is passed as its own subscriber object, so its annotated methods
                // are invoked on itself.
                receiver.register(receiver);
            }
            receiver.handle(id, datas);
        }
    }

}
