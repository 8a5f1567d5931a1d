/*
 * Base for data objects. It keeps the validator, the parameter lists the validator supplies, and a
 * parent link, plus one slot per allowed occurrence for the attribute list gathered while
 * validating. startValidation gives the validator a slot's stored list, and endValidation stores
 * what the validator returns, so the two are called as a pair with the same index.
 */
package cydato.v0;

import cydato.Parameters;

public class DataObjectRoot {
    //----- objectele auxiliare -----
    ValidatorImpl _validator; // validatorul
    Parameters    _params;    // parametrii
    DataObjectRoot  _parent;    // obiectul parinte

    //----- valori degregate -----
    Object[] _attribFullList; // vector cu AttributFullList



    //----- constructor -----
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int maxOccur) {
        _validator = validator;
        _parent = parent;
        // The cast assumes the validator's params are a Parameters; setParams repeats this to pick
        // up newer lists.
        _params = (Parameters) _validator.getParams();
        // A maxOccur of 0 still yields one slot, so index 0 is always valid.
        if (maxOccur == 0)
            maxOccur = 1;
        _attribFullList = new Object[maxOccur];
        for (int i0=0; i0<maxOccur; i0++)
            _attribFullList[i0] = null;
    }

    //----- constructor -----
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {
        this(validator, parent, 1);
    }



    //----- extragere campuri principala -----
    protected void startValidation(int idTag0) {
        _validator.initializeAtribList(_attribFullList[idTag0]);
    }



    //----- validare campuri principala -----
    protected void endValidation(int idTag0) {
        Object fullList = _validator.finalizeAttribCheck();
        // A null result leaves the slot's earlier list in place.
        if (fullList != null)
            _attribFullList[idTag0] = fullList;
    }



    //----- seteaza obiectul parinte -----
    public void setParent(DataObjectRoot parent) {
        _parent = parent;
    }



    //----- reincarca parametrii din validator -----
    public void setParams() {
        _params = (Parameters) _validator.getParams();
    }

}
