// Stand-in for the Sud MGP wrapper's game settings (tech.sud.mgp.SudMGPWrapper.model.GameConfigModel): the
// parts of the game's own UI the app hides or draws itself, sent to the game as JSON.
package tech.sud.mgp.SudMGPWrapper.model;

public class GameConfigModel {
    public GameUi ui = new GameUi();

    public static class GameUi {
        public Hideable ping = new Hideable();
        public Hideable game_bg = new Hideable();
        public Hideable gameSettle = new Hideable();
        public Hideable level = new Hideable();
        public Hideable lobby_game_setting = new Hideable();
        public Customizable ready_btn = new Customizable();
        public Customizable start_btn = new Customizable();
    }

    public static class Hideable {
        public boolean hide;
    }

    public static class Customizable {
        public boolean custom;
    }
}
