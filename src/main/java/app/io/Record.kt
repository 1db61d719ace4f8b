package app.io

/**
 * A unit of input handed to KotlinSupport.handleRecord. No implementation reads a member of it.
 */
interface Record
