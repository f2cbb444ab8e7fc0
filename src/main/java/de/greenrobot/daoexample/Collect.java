package de.greenrobot.daoexample;

// Written in the form greenDAO 1.3's generator gives entity classes.
/**
 * Entity mapped to table COLLECT: a favourite file by name, with its type.
 */
public class Collect {

    /**
     * Null until inserted. CollectDao then sets it to the new row id.
     */
    private Long id;
    private String name;
    /**
     * Boxed, so a NULL column stays null instead of becoming 0.
     */
    private Integer type;

    public Collect(Long id, String name, Integer type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
