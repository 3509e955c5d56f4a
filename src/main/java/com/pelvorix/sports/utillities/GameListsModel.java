/*
 * Enum constants whose toString returns fixed path and name strings. MainExtra reads the system
 * property "config.url" and falls back to a default when the property is unset.
 */
package com.pelvorix.sports.utillities;

public enum GameListsModel {

    MainExtra{

        @Override
        public String toString() {
            return System.getProperty("config.url", "https://config.example/");
        }

    },

    MainChild{
        @Override
        public String toString() {
            return "App/";
        }
    },

    NotiChild{
        @Override
        public String toString() {
            return "Notification/";
        }
    },

    MainToken{

        @Override
        public String toString() {
            return "com.pelvorix.sports";
        }
    }

}
