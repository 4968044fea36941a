package brivaza.v0;

import brivaza.Parameters;

// root class of data object classes (of all levels)
public abstract class DataObjectRoot
{
    // validator
    ValidatorImpl _validator;
    // params
    Parameters _params;
    // parent
    DataObjectRoot _parent;
    // description of valid attributes and their order
    Object[] _attribFullList;

    // constructor
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int tagCount)
    {
        // The validator has to be set before setParams, which reads it.
        _validator = validator;
        _parent = parent;
        setParams();
        // iteration variable - tag
        int tag;
        // initialize the list of attribute descriptors; is updated
        // with each validation of an object of this type
        if (tagCount == 0) {
            tagCount = 1;
        }
        _attribFullList = new Object[tagCount];
        for (tag = 0; tag < tagCount; tag++) {
            _attribFullList[tag] = null;
        }
    }

    // constructor
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent)
    {
        this(validator, parent, 1);
    }

    // start validation activity
    protected void startValidation(int tag)
    {
        // initializes new (global) instance of the list of valid attributes
        _validator.initializeAtribList(_attribFullList[tag]);
    }

    // completion of validation activity
    protected void endValidation(int tag)
    {
        // local variables
        Object newAttribs;

        // reads the list of valid attributes
        newAttribs = _validator.finalizeAttribCheck();
        // keeps it for the next validations of this tag
        if (newAttribs != null) {
            // A null from the validator keeps the previous list, so a validation that returns
            // nothing does not erase what earlier ones learned.
            _attribFullList[tag] = newAttribs;
        }
    }

    // set the parent object
    public void setParent(DataObjectRoot parent)
    {
        _parent = parent;
    }

    // establish params from current context
    public void setParams()
    {
        _params = (Parameters)_validator.getParams();
        // The shared Parameters object is changed in place, so every data object that calls this
        // sees the pair index that was current at its creation.
        _params._indexOfPair = _validator._info._indexOfPair;
    }   
}
