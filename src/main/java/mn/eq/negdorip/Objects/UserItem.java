/*
 * Holds a single logged-in flag, which every new instance sets to true.
 */
package mn.eq.negdorip.Objects;

public class UserItem {

    private boolean isUserLogged;

    public boolean isUserLogged() {
        return isUserLogged;
    }

    public void setIsUserLogged(boolean isUserLogged) {
        this.isUserLogged = isUserLogged;
    }

    public UserItem () {
        setIsUserLogged(true);
    }
}
