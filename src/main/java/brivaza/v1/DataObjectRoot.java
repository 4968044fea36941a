package brivaza.v1;

import brivaza.Parameters;

/**
 * @genDecVal generat
 * clasa radacina pentru obiectivizarea modelului
 */
public abstract class DataObjectRoot
{


    /**
     * @genDecVal generat
     * referinta obiect validator la nivel declaratie
     */
    ValidatorImpl           _validator;

    /**
     * parametri documente
     */
    Parameters    _params;


    /**
     * pozitie in arbore
     */
    DataObjectRoot         _parent;


    /**
     * vector atribute valide din fiecare tag
     */
    Object[]     _attribFullList;


    /**
     * constructor
     * 
     * @param topParent referintei obiect parinte
     * @param nrTags numarul de taguri din clasa
     */
    public DataObjectRoot
               (
                    ValidatorImpl  validator,
                    DataObjectRoot topParent,
                    int            nrTags
               )
    {
        // _validator has to be set before setParams, which reads parameters and Info through it.
        _validator = validator;
        _parent = topParent;
        setParams ();

        // A count of 0 is raised to 1, so tag index 0 always has a slot.
        if (nrTags == 0)
        {
            nrTags = 1;
        }
        _attribFullList      = new Object [nrTags];

        for (int i = 0; i < nrTags; i++)
        {
            _attribFullList [i] = null;
        }
    } // constructor


    /**
     * constructor valid pentru un tag din clasa (varianta implicita)
     * 
     * @param topParent referinta la clasa parinte in arbore
     */
    public DataObjectRoot
               (
                    ValidatorImpl  validator,
                    DataObjectRoot topParent
               )
    {
        this (validator, topParent, 1);
    } // constructor


    /**
     * @genDecVal generat
     * scot la nivel atribute continute date arhivate din apelarile precendente de validare
     * si le setez in primitivele atribute de lucru.
     */
    protected void startValidation (int tagIndex)
    {
        // Hands the validator the list kept for this tag, or null if none has been stored yet.
        _validator.initializeAtribList (_attribFullList [tagIndex]);
    } // startValidation


    /**
     * @genDecVal generat
     * refac listele in urma adaugarilor/stergerilor atribute procesate
     */
    protected void endValidation (int tagIndex)
    {
        Object tempAtribList = _validator.finalizeAttribCheck ();
        // A null result keeps the list from the previous validation rather than clearing it.
        if (tempAtribList != null)
        {
            _attribFullList [tagIndex] = tempAtribList;
        }
    } // endValidation


    /**
     * @param pDataObject
     * obiectul parinte (spre nivelul rdeacina document)
     */
    public void setParent (DataObjectRoot pDataObject)
    {
        _parent = pDataObject;
    } // set parent


    /**
     * @genDecVal generat
     * setarea parametrilor
     */
    public void setParams ()
    {
        // Called again on every document reuse, so each object picks up the validator's current
        // parameters.
        _params = (Parameters)_validator.getParams ();

        // Copies the pair index from the current Info into the shared parameters object. Info has
        // to exist before this runs.
        _params._indexOfPair = _validator._info._indexOfPair;
    } // setParams

} // class
