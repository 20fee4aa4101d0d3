/* Stand-in for UC's Gism attribution SDK (an ad service no registry serves): events carry their values as text. */
package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

public class GismEventBuilder {

    static class Event implements IGismEvent {
        final String text;

        Event(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static RoleBuilder onRoleEVent() {
        return new RoleBuilder();
    }

    public static UpgradeBuilder onUpgradeEvent() {
        return new UpgradeBuilder();
    }

    public static class RegisterBuilder {
        private boolean success;
        private String type;

        public RegisterBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public IGismEvent build() {
            return new Event("register type=" + type + " success=" + success);
        }
    }

    public static class PayBuilder {
        private boolean success;
        private float amount;

        public PayBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public IGismEvent build() {
            return new Event("pay amount=" + amount + " success=" + success);
        }
    }

    public static class RoleBuilder {
        public IGismEvent build() {
            return new Event("role create");
        }
    }

    public static class UpgradeBuilder {
        private int level;

        public UpgradeBuilder level(int level) {
            this.level = level;
            return this;
        }

        public IGismEvent build() {
            return new Event("upgrade level=" + level);
        }
    }
}
