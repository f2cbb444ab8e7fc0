package de.greenrobot.daoexample;

// Written in the form greenDAO 1.3's generator gives entity classes.
/**
 * Entity mapped to table UPDATE_DATE (UPDATE is an SQL word that greenDAO 1.3 does not quote in
 * its queries): when the list of uploaded files was last fetched (ms).
 */
public class Update {

    /**
     * Stays null until inserted; UpdateDao then sets it to the SQLite row id.
     */
    private Long id;
    /**
     * Nullable; a null date is stored as NULL, not 0.
     */
    private Long date;

    public Update() {
    }

    public Update(Long id, Long date) {
        this.id = id;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
