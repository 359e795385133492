package hu.welvirel.onlineradioapplication.model;

/**
 * Declared in the order of RadioListFragment's orderes array: the ordinal is stored and read back
 * as an index into it. The label is what the sort dialog shows; POP_ASC puts the most listened
 * stations first (RadioManager's comparator).
 */
public enum OrderState {
    DEFAULT("Default"),
    LETTER_ASC("A - Z"),
    LETTER_DESC("Z - A"),
    POP_ASC("Most listened first"),
    POP_DESC("Least listened first");

    private final String label;

    OrderState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
