/*
 * Empty superclass shared by the data-access classes such as ConfigDao.
 */
package com.dralarex.doctor.dao;

public class BaseDao {
}
